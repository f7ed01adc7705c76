/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.rntextsize

import com.facebook.react.ReactPackage

class WixRNTextSizePackage : ReactPackage
