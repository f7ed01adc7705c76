/*
 * Each call reads the saved style from private shared preferences. For "light" or "dark" it sets
 * the application night mode through UiModeManager. A missing or other value returns early and
 * leaves the current mode as it is.
 */
package com.alrolio.nativecomponents.interfacestyle

import android.app.UiModeManager
import android.content.Context

/**
 * A saved interface-style override ("light" or "dark") becomes the application's night mode.
 */
object InterfaceStylePreferences {
  /**
   * The writer of the override must use these same preference and key names.
   */
  const val PREFERENCES_NAME = "InterfaceStylePreferences"
  const val KEY_STYLE_OVERRIDE = "styleOverride"

  fun loadAndApplyStyleOverride(context: Context) {
    val style = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
      .getString(KEY_STYLE_OVERRIDE, null)
    val nightMode = when (style) {
      "light" -> UiModeManager.MODE_NIGHT_NO
      "dark" -> UiModeManager.MODE_NIGHT_YES
      else -> return
    }
    context.getSystemService(UiModeManager::class.java)!!.setApplicationNightMode(nightMode)
  }
}
