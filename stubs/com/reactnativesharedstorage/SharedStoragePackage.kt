// Stand-in for the shared-storage plug-in: a React Native plug-in package with no modules here.
package com.reactnativesharedstorage

import com.facebook.react.ReactPackage

class SharedStoragePackage : ReactPackage
