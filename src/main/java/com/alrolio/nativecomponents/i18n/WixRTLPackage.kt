/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.i18n

import com.facebook.react.ReactPackage

class WixRTLPackage : ReactPackage
