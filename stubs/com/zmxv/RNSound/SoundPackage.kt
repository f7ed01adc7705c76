// Stand-in for the sound plug-in: a React Native plug-in package with no modules here.
package com.zmxv.RNSound

import com.facebook.react.ReactPackage

class SoundPackage : ReactPackage
