// Stand-in for the get-random-values plug-in: a React Native plug-in package with no modules here.
package org.linusu

import com.facebook.react.ReactPackage

class RNGetRandomValuesPackage : ReactPackage
