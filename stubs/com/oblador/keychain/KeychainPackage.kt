// Stand-in for the keychain plug-in: a React Native plug-in package with no modules here.
package com.oblador.keychain

import com.facebook.react.ReactPackage

class KeychainPackage : ReactPackage
