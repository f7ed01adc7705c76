// Stand-in for the async-storage plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.asyncstorage

import com.facebook.react.ReactPackage

class AsyncStoragePackage : ReactPackage
