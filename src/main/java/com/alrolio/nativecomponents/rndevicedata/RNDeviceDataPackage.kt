/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.rndevicedata

import com.facebook.react.ReactPackage

class RNDeviceDataPackage : ReactPackage
