/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.utilities

import com.facebook.react.ReactPackage

class UtilitiesPackage : ReactPackage
