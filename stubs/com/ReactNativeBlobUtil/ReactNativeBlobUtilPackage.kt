// Stand-in for the blob-util plug-in: a React Native plug-in package with no modules here.
package com.ReactNativeBlobUtil

import com.facebook.react.ReactPackage

class ReactNativeBlobUtilPackage : ReactPackage
