package com.alrolio

import com.facebook.react.ReactPackage

/**
 * Holds a slot in the package list; it adds no modules and no view managers.
 */
class EmptyPackage : ReactPackage
