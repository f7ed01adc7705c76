/*
 * Shared setup for the Robolectric tests. startMain empties FileProvider's static root cache, then
 * builds MainActivity and runs it through create, start and resume with setup(). react and module
 * then reach the React context that the application's host holds, and js and TestPromise play the
 * JS side of a module call.
 */
package com.alrolio

import androidx.core.content.FileProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** The JS side's promise: what it was settled with. */
class TestPromise : Promise {
  var settled = false
  var value: Any? = null
  var code: String? = null
  var message: String? = null

  override fun resolve(value: Any?) { settled = true; this.value = value }
  override fun reject(code: String, message: String?) { settled = true; this.code = code; this.message = message }
  override fun reject(code: String, throwable: Throwable?) = reject(code, throwable?.message)

  /**
   * Valid only after a resolve with a ReadableMap; otherwise the cast throws.
   */
  fun map(): Map<String, Any?> = (value as ReadableMap).toHashMap()
}

/**
 * Nested maps and lists become native maps and arrays, as module arguments arrive from JS.
 */
fun js(vararg pairs: Pair<String, Any?>) = Arguments.makeNativeMap(mapOf(*pairs))

/** FileProvider caches its roots per authority, statically: each test has a new data folder. */
fun resetFileProviderPaths() =
  (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

fun startMain(): ActivityController<MainActivity> {
  resetFileProviderPaths()
  return Robolectric.buildActivity(MainActivity::class.java).setup()
}

val ActivityController<MainActivity>.react: ReactContext
  get() = (get().application as WixApplication).reactNativeHost.reactInstanceManager.currentReactContext!!

@Suppress("UNCHECKED_CAST")
fun <T> ActivityController<MainActivity>.module(name: String) = react.getNativeModule(name) as T
