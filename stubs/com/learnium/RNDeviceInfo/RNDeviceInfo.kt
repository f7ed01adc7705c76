// Stand-in for the device-info plug-in: a React Native plug-in package with no modules here.
package com.learnium.RNDeviceInfo

import com.facebook.react.ReactPackage

class RNDeviceInfo : ReactPackage
