// Stand-in for the signature-capture plug-in: a React Native plug-in package with no modules here.
package com.rssignaturecapture

import com.facebook.react.ReactPackage

class RSSignatureCapturePackage : ReactPackage
