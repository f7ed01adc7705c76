package com.alrolio.okhttp

import android.content.Context
import com.facebook.react.modules.network.OkHttpClientFactory
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

/**
 * Builds the React network module's client, with an HTTP cache in the app's cache folder.
 */
class WixOkHttpClientFactory(private val context: Context) : OkHttpClientFactory {
  override fun createNewNetworkModuleClient(): OkHttpClient =
    OkHttpClient.Builder()
      .cache(Cache(File(context.cacheDir, CACHE_FOLDER), CACHE_SIZE_BYTES))
      .build()

  companion object {
    const val CACHE_FOLDER = "http-cache"
    const val CACHE_SIZE_BYTES = 10L * 1024 * 1024
  }
}
