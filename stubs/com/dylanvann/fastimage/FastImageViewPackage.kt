// Stand-in for the fast-image plug-in: a React Native plug-in package with no modules here.
package com.dylanvann.fastimage

import com.facebook.react.ReactPackage

class FastImageViewPackage : ReactPackage
