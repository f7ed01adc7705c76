// Stand-in for React Native's OkHttpClientProvider: holds the factory the network module builds clients with.
package com.facebook.react.modules.network

import okhttp3.OkHttpClient

interface OkHttpClientFactory {
  fun createNewNetworkModuleClient(): OkHttpClient
}

object OkHttpClientProvider {
  private var factory: OkHttpClientFactory? = null

  @JvmStatic fun setOkHttpClientFactory(factory: OkHttpClientFactory) { this.factory = factory }

  @JvmStatic fun createClient(): OkHttpClient = factory?.createNewNetworkModuleClient() ?: OkHttpClient()
}
