// Stand-in for the image-rounder plug-in: a React Native plug-in package with no modules here.
package com.reactlibrary

import com.facebook.react.ReactPackage

class RNImageRounderPackage : ReactPackage
