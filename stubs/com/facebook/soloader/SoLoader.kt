// Stand-in for SoLoader, which loads React Native's Android .so files: the JVM can't load them and
// the real init throws under Robolectric. It keeps what it was initialised with.
package com.facebook.soloader

import android.content.Context

interface ExternalSoMapping

object SoLoader {
  var mapping: ExternalSoMapping? = null
    private set

  @JvmStatic fun init(context: Context, mapping: ExternalSoMapping) { this.mapping = mapping }
}
