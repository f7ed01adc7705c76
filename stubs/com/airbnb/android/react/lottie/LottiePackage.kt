// Stand-in for the Lottie animation plug-in: a React Native plug-in package with no modules here.
package com.airbnb.android.react.lottie

import com.facebook.react.ReactPackage

class LottiePackage : ReactPackage
