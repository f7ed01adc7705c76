// Stand-in for the Google sign-in plug-in: a React Native plug-in package with no modules here.
package com.reactnativegooglesignin

import com.facebook.react.ReactPackage

class RNGoogleSigninPackage : ReactPackage
