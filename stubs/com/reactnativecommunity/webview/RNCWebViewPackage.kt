// Stand-in for the web-view plug-in: a React Native plug-in package with no modules here.
package com.reactnativecommunity.webview

import com.facebook.react.ReactPackage

class RNCWebViewPackage : ReactPackage
