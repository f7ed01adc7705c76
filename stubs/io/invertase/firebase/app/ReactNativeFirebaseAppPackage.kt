// Stand-in for the Firebase app plug-in: a React Native plug-in package with no modules here.
package io.invertase.firebase.app

import com.facebook.react.ReactPackage

class ReactNativeFirebaseAppPackage : ReactPackage
