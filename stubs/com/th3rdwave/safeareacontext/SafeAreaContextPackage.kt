// Stand-in for the safe-area plug-in: a React Native plug-in package with no modules here.
package com.th3rdwave.safeareacontext

import com.facebook.react.ReactPackage

class SafeAreaContextPackage : ReactPackage
