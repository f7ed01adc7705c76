/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.storeReviewManager

import com.facebook.react.ReactPackage

class StoreReviewPackage : ReactPackage
