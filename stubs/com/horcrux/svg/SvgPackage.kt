// Stand-in for the SVG plug-in: a React Native plug-in package with no modules here.
package com.horcrux.svg

import com.facebook.react.ReactPackage

class SvgPackage : ReactPackage
