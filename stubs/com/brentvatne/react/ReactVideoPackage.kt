// Stand-in for the video plug-in: a React Native plug-in package with no modules here.
package com.brentvatne.react

import com.facebook.react.ReactPackage

class ReactVideoPackage : ReactPackage
