// Stand-in for the gesture-handler plug-in: a React Native plug-in package with no modules here.
package com.swmansion.gesturehandler

import com.facebook.react.ReactPackage

class RNGestureHandlerPackage : ReactPackage
