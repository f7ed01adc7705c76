/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.branded

import com.facebook.react.ReactPackage

class BrandedAppsPackage : ReactPackage
