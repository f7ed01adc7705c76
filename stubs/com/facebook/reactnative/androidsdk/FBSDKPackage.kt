// Stand-in for the Facebook SDK plug-in: a React Native plug-in package with no modules here.
package com.facebook.reactnative.androidsdk

import com.facebook.react.ReactPackage

class FBSDKPackage : ReactPackage
