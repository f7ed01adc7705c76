// Stand-in for React Native's UI manager parts (com.facebook.react.uimanager): view managers
// create views for a tag and take props (@ReactProp setters) and commands; events reach the JS side.
package com.facebook.react.uimanager

import android.content.Context
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.EventDispatcher

abstract class ViewManager<T : View, C> {
  abstract fun getName(): String

  abstract fun createViewInstance(reactContext: ThemedReactContext): T

  /** A view the UI manager creates carries its React tag as its id. */
  fun createView(reactTag: Int, reactContext: ThemedReactContext): T =
    createViewInstance(reactContext).also { it.id = reactTag }

  open fun receiveCommand(root: T, commandId: String, args: ReadableArray?) {}

  open fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? = null

  /** Applies each given prop through the @ReactProp setter of that name; null takes its default. */
  fun updateProperties(view: T, props: ReadableMap) {
    val values = props.toHashMap()
    for (setter in javaClass.methods) {
      val prop = setter.getAnnotation(ReactProp::class.java) ?: continue
      if (!values.containsKey(prop.name)) continue
      val value = values[prop.name]
      val arg = when (setter.parameterTypes[1]) {
        java.lang.Boolean.TYPE -> value ?: prop.defaultBoolean
        Integer.TYPE -> (value as Number?)?.toInt() ?: prop.defaultInt
        Integer::class.java -> (value as Number?)?.toInt()
        else -> value
      }
      setter.invoke(this, view, arg)
    }
  }
}

abstract class SimpleViewManager<T : View> : ViewManager<T, Any>()

class ThemedReactContext(val reactApplicationContext: ReactApplicationContext, base: Context) : ReactContext(base) {
  override var currentActivity
    get() = reactApplicationContext.currentActivity
    set(value) { reactApplicationContext.currentActivity = value }

  override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
    reactApplicationContext.getJSModule(jsInterface)
}

object UIManagerHelper {
  /** The legacy renderer has no surfaces. */
  @JvmStatic fun getSurfaceId(context: Context): Int = -1

  /** Only a view that the UI manager created (a positive React tag) has a dispatcher. */
  @JvmStatic fun getEventDispatcherForReactTag(context: ReactContext, reactTag: Int): EventDispatcher? =
    if (reactTag > 0) EventDispatcher(context) else null
}
