/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.social

import com.facebook.react.ReactPackage

class RNSocialPackage : ReactPackage
