// Stand-in for the PDF plug-in: a React Native plug-in package with no modules here.
package org.wonday.pdf

import com.facebook.react.ReactPackage

class RNPDFPackage : ReactPackage
