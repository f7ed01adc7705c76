/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.scaleview.react

import com.facebook.react.ReactPackage

class ScaleViewPackage : ReactPackage
