// Stand-in for the haptic-feedback plug-in: a React Native plug-in package with no modules here.
package com.mkuczera

import com.facebook.react.ReactPackage

class RNReactNativeHapticFeedbackPackage : ReactPackage
