package com.alrolio

import com.facebook.react.bridge.ReactContext

/**
 * Loads every JS bundle shipped under the assets folder bundles/ into the React context.
 */
object MultiBundleLoader {
  private const val BUNDLES_FOLDER = "bundles"

  fun loadModuleBundles(context: ReactContext) {
    val bundles = context.assets.list(BUNDLES_FOLDER) ?: return
    for (bundle in bundles.sorted()) {
      context.loadScriptFromAssets(context.assets, "assets://$BUNDLES_FOLDER/$bundle", false)
    }
  }
}
