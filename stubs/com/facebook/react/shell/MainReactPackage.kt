// Stand-in for React Native's core package: its modules are native, so it adds none here.
package com.facebook.react.shell

import com.facebook.react.ReactPackage

class MainReactPackage : ReactPackage
