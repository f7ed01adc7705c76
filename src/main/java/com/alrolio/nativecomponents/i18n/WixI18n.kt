package com.alrolio.nativecomponents.i18n

import android.content.Context

/**
 * The pseudo-locales en-XA (accented, LTR) and ar-XB (mirrored, RTL) override the layout direction.
 */
object WixI18n {
  private const val PSEUDO_LTR = "en-XA"
  private const val PSEUDO_RTL = "ar-XB"

  private fun localeTag(context: Context) = context.resources.configuration.locales[0].toLanguageTag()

  fun hasRTL(context: Context): Boolean = localeTag(context) in setOf(PSEUDO_LTR, PSEUDO_RTL)

  fun isRTL(context: Context): Boolean = localeTag(context) == PSEUDO_RTL
}
