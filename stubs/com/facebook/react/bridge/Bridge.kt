// Stand-in for React Native's bridge (com.facebook.react.bridge), whose runtime is native (JNI) and
// cannot run on the JVM. Maps and arrays are backed by Java collections; calls to JS modules are
// delivered to a JS-side receiver, ReactContext.jsEvents, that a run can read.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.AssetManager
import com.facebook.react.uimanager.ViewManager
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

interface NativeModule {
  fun getName(): String
}

interface JavaScriptModule

interface JavaScriptExecutorFactory

interface ActivityEventListener {
  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
  fun onNewIntent(intent: Intent?)
}

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactMethod

/**
 * Only two reject overloads exist here; React Native's Promise has several more, such as ones
 * taking a Throwable alone or a code, message and throwable together.
 */
interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
  fun reject(code: String, throwable: Throwable?)
}

interface ReadableMap {
  fun hasKey(name: String): Boolean
  fun getBoolean(name: String): Boolean
  fun getInt(name: String): Int
  fun getDouble(name: String): Double
  fun getString(name: String): String?
  fun getMap(name: String): ReadableMap?
  fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
  fun putString(key: String, value: String?)
  fun putInt(key: String, value: Int)
  fun putDouble(key: String, value: Double)
  fun putBoolean(key: String, value: Boolean)
  fun putMap(key: String, value: ReadableMap?)
  fun putArray(key: String, value: ReadableArray?)
}

interface ReadableArray {
  fun size(): Int
  fun getString(index: Int): String?
  fun getMap(index: Int): ReadableMap?
  fun toArrayList(): ArrayList<Any?>
}

interface WritableArray : ReadableArray {
  fun pushString(value: String?)
  fun pushMap(map: ReadableMap?)
}

private fun plain(value: Any?): Any? = when (value) {
  is ReadableMap -> value.toHashMap()
  is ReadableArray -> value.toArrayList()
  else -> value
}

open class WritableNativeMap : WritableMap {
  private val values = LinkedHashMap<String, Any?>()
  override fun hasKey(name: String) = values.containsKey(name)
  /**
   * A missing key makes getBoolean, getInt and getDouble throw NullPointerException from the cast,
   * where React Native's ReadableMap throws NoSuchKeyException.
   */
  override fun getBoolean(name: String) = values[name] as Boolean
  override fun getInt(name: String) = (values[name] as Number).toInt()
  override fun getDouble(name: String) = (values[name] as Number).toDouble()
  override fun getString(name: String) = values[name] as String?
  override fun getMap(name: String) = values[name] as ReadableMap?
  override fun toHashMap() = HashMap(values.mapValues { plain(it.value) })
  override fun putString(key: String, value: String?) { values[key] = value }
  override fun putInt(key: String, value: Int) { values[key] = value }
  override fun putDouble(key: String, value: Double) { values[key] = value }
  override fun putBoolean(key: String, value: Boolean) { values[key] = value }
  override fun putMap(key: String, value: ReadableMap?) { values[key] = value }
  override fun putArray(key: String, value: ReadableArray?) { values[key] = value }
  internal fun put(key: String, value: Any?) { values[key] = value }
  override fun toString() = toHashMap().toString()
}

open class WritableNativeArray : WritableArray {
  private val values = ArrayList<Any?>()
  override fun size() = values.size
  override fun getString(index: Int) = values[index] as String?
  override fun getMap(index: Int) = values[index] as ReadableMap?
  override fun toArrayList() = ArrayList(values.map(::plain))
  override fun pushString(value: String?) { values.add(value) }
  override fun pushMap(map: ReadableMap?) { values.add(map) }
  internal fun push(value: Any?) { values.add(value) }
  override fun toString() = toArrayList().toString()
}

object Arguments {
  @JvmStatic fun createMap(): WritableMap = WritableNativeMap()

  @JvmStatic fun createArray(): WritableArray = WritableNativeArray()

  @JvmStatic fun makeNativeMap(map: Map<String, Any?>?): WritableNativeMap =
    WritableNativeMap().apply { map?.forEach { (k, v) -> put(k, native(v)) } }

  @JvmStatic fun fromList(list: List<*>): WritableNativeArray =
    WritableNativeArray().apply { list.forEach { push(native(it)) } }

  @Suppress("UNCHECKED_CAST")
  private fun native(value: Any?): Any? = when (value) {
    is Map<*, *> -> makeNativeMap(value as Map<String, Any?>)
    is List<*> -> fromList(value)
    is Array<*> -> fromList(value.toList())
    else -> value
  }
}

/** One React instance's context: its modules, view managers, current activity and JS side. */
open class ReactContext(base: Context) : ContextWrapper(base) {
  private val activityEventListeners = CopyOnWriteArrayList<ActivityEventListener>()
  open var currentActivity: Activity? = null
  val nativeModules = LinkedHashMap<String, NativeModule>()
  val viewManagers = LinkedHashMap<String, ViewManager<*, *>>()
  /** What the JS side received: each call as [module, method, args...]. */
  val jsEvents: MutableList<List<Any?>> = CopyOnWriteArrayList()
  /** The JS bundles loaded into this instance's runtime. */
  val loadedScripts = mutableListOf<String>()

  fun addActivityEventListener(listener: ActivityEventListener) { activityEventListeners.add(listener) }

  fun removeActivityEventListener(listener: ActivityEventListener) { activityEventListeners.remove(listener) }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    activityEventListeners.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }
  }

  fun getNativeModule(name: String): NativeModule? = nativeModules[name]

  @Suppress("UNCHECKED_CAST")
  open fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
    Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
      jsEvents.add(listOf(jsInterface.simpleName, method.name) + (args?.toList() ?: emptyList()))
      null
    } as T

  fun loadScriptFromAssets(assetManager: AssetManager, assetURL: String, loadSynchronously: Boolean) {
    // Only checks that the asset opens and records the URL; no script runs, unlike React Native,
    // which evaluates the bundle.
    assetManager.open(assetURL.removePrefix("assets://")).close()
    loadedScripts.add(assetURL)
  }
}

class ReactApplicationContext(context: Context) : ReactContext(context)

abstract class ReactContextBaseJavaModule(private val reactContext: ReactApplicationContext) : NativeModule {
  fun getReactApplicationContext(): ReactApplicationContext = reactContext

  val currentActivity: Activity?
    get() = reactContext.currentActivity
}
