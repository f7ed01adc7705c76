// Stand-in for the Reanimated plug-in: a React Native plug-in package with no modules here.
package com.swmansion.reanimated

import com.facebook.react.ReactPackage

class ReanimatedPackage : ReactPackage
