/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.sendcall

import com.facebook.react.ReactPackage

class SendCallPackage : ReactPackage
