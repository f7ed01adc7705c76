// Stand-in for the open-settings plug-in: a React Native plug-in package with no modules here.
package com.levelasquez.androidopensettings

import com.facebook.react.ReactPackage

class AndroidOpenSettingsPackage : ReactPackage
