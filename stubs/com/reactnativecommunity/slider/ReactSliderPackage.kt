// Stand-in for the slider plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.slider

import com.facebook.react.ReactPackage

class ReactSliderPackage : ReactPackage
