// Stand-in for the auth-browser plug-in: a React Native plug-in package with no modules here.
package com.authbrowser

import com.facebook.react.ReactPackage

class AuthBrowserPackage : ReactPackage
