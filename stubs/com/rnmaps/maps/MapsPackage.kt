// Stand-in for the maps plug-in: a React Native plug-in package with no modules here.
package com.rnmaps.maps

import com.facebook.react.ReactPackage

class MapsPackage : ReactPackage
