/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.dynamicfeatures

import com.facebook.react.ReactPackage

class DynamicFeatureInstallerPackage : ReactPackage
