// Stand-in for React Native's I18nUtil: the RTL settings, kept in SharedPreferences.
package com.facebook.react.modules.i18nmanager

import android.content.Context

/**
 * Setters only; React Native's I18nUtil also reads these back, through isRTL and others.
 */
class I18nUtil private constructor() {
  fun allowRTL(context: Context, allowRTL: Boolean) = save(context, KEY_ALLOW_RTL, allowRTL)

  fun forceRTL(context: Context, forceRTL: Boolean) = save(context, KEY_FORCE_RTL, forceRTL)

  private fun save(context: Context, key: String, value: Boolean) {
    context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
  }

  companion object {
    const val SHARED_PREFS_NAME = "com.facebook.react.modules.i18nmanager.I18nUtil"
    const val KEY_ALLOW_RTL = "RCTI18nUtil_allowRTL"
    const val KEY_FORCE_RTL = "RCTI18nUtil_forceRTL"
    private val instance = I18nUtil()

    @JvmStatic fun getInstance() = instance
  }
}
