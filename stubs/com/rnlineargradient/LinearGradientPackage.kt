// Stand-in for the linear-gradient plug-in: a React Native plug-in package with no modules here.
package com.rnlineargradient

import com.facebook.react.ReactPackage

class LinearGradientPackage : ReactPackage
