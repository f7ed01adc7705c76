/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.restartmanager

import com.facebook.react.ReactPackage

class RestartAppManagerPackage : ReactPackage
