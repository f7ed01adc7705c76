// Stand-in for the file-system plug-in: a React Native plug-in package with no modules here.
package com.rnfs

import com.facebook.react.ReactPackage

class RNFSPackage : ReactPackage
