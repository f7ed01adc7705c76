package com.alrolio

/**
 * The build's constants. It declares no squareClientId, so DynamicFeaturePackageRegistry falls
 * back to the string resource.
 */
class BuildConfig
