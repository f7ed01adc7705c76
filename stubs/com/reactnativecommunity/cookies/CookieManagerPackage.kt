// Stand-in for the cookies plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.cookies

import com.facebook.react.ReactPackage

class CookieManagerPackage : ReactPackage
