// Stand-in for the web-browser plug-in: a React Native plug-in package with no modules here.
package com.wixreactnativewebbrowser

import com.facebook.react.ReactPackage

class WixReactNativeWebBrowserPackage : ReactPackage
