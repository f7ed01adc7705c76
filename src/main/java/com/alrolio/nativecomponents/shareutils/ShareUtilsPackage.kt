/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.shareutils

import com.facebook.react.ReactPackage

class ShareUtilsPackage : ReactPackage
