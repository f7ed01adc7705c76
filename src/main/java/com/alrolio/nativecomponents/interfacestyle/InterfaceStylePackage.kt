/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.interfacestyle

import com.facebook.react.ReactPackage

class InterfaceStylePackage : ReactPackage
