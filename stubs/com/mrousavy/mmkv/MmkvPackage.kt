// Stand-in for the MMKV storage plug-in: a React Native plug-in package with no modules here.
package com.mrousavy.mmkv

import com.facebook.react.ReactPackage

class MmkvPackage : ReactPackage
