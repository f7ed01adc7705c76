/*
 * A React package with no body; it overrides none of its members.
 */
package com.alrolio.nativecomponents.appsettingsutils

import com.facebook.react.ReactPackage

class AppSettingsUtilsPackage : ReactPackage
