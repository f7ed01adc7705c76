// Stand-in for the net-info plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.netinfo

import com.facebook.react.ReactPackage

class NetInfoPackage : ReactPackage
