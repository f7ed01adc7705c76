// Stand-in for Branch (an attribution service, not rebuilt): one instance per app, made on first use.
package io.branch.referral

import android.content.Context

class Branch private constructor(val context: Context) {
  companion object {
    private var instance: Branch? = null

    @JvmStatic fun getAutoInstance(context: Context): Branch =
      instance ?: Branch(context.applicationContext).also { instance = it }
  }
}
