// Stand-in for the clipboard plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.clipboard

import com.facebook.react.ReactPackage

class ClipboardPackage : ReactPackage
