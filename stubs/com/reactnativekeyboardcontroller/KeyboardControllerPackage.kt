// Stand-in for the keyboard-controller plug-in: a React Native plug-in package with no modules here.
package com.reactnativekeyboardcontroller

import com.facebook.react.ReactPackage

class KeyboardControllerPackage : ReactPackage
