// Stand-in for the permissions plug-in: a React Native plug-in package with no modules here.
package com.zoontek.rnpermissions

import com.facebook.react.ReactPackage

class RNPermissionsPackage : ReactPackage
