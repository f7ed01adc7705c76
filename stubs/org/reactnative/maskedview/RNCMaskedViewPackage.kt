// Stand-in for the masked-view plug-in: a React Native plug-in package with no modules here.
package org.reactnative.maskedview

import com.facebook.react.ReactPackage

class RNCMaskedViewPackage : ReactPackage
