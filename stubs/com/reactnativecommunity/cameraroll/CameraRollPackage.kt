// Stand-in for the camera-roll plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.cameraroll

import com.facebook.react.ReactPackage

class CameraRollPackage : ReactPackage
