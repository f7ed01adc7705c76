// Stand-in for the Google Cast plug-in: a React Native plug-in package with no modules here.
package com.reactnative.googlecast

import com.facebook.react.ReactPackage

class GoogleCastPackage : ReactPackage
