// Stand-in for the encrypted-storage plug-in: a React Native plug-in package with no modules here.
package com.emeraldsanto.encryptedstorage

import com.facebook.react.ReactPackage

class RNEncryptedStoragePackage : ReactPackage
