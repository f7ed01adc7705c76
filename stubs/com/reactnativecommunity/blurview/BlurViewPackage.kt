// Stand-in for the blur-view plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.blurview

import com.facebook.react.ReactPackage

class BlurViewPackage : ReactPackage
