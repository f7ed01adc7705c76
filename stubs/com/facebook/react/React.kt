// Stand-in for React Native's hosts (com.facebook.react): the real ones start a native JS runtime.
// Here the instance manager creates the React context from the host's packages when an activity
// resumes, registers their modules and view managers by name, and tells its listeners.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ViewManager
import java.util.concurrent.CopyOnWriteArrayList

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}

interface ReactInstanceEventListener {
  fun onReactContextInitialized(context: ReactContext)
}

interface ReactHost {
  fun addReactInstanceEventListener(listener: ReactInstanceEventListener)
  fun onHostResume(activity: Activity)
  fun onHostDestroy(activity: Activity)
  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}

abstract class ReactNativeHost(val application: Application) {
  val reactInstanceManager: ReactInstanceManager by lazy { ReactInstanceManager(application) { getPackages() } }

  abstract fun getPackages(): List<ReactPackage>

  open fun getJSMainModuleName(): String = "index.android"

  abstract fun getUseDeveloperSupport(): Boolean

  open fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory? = null
}

class ReactInstanceManager(
  private val application: Application,
  private val packages: () -> List<ReactPackage>,
) {
  private val listeners = CopyOnWriteArrayList<ReactInstanceEventListener>()

  var currentReactContext: ReactContext? = null
    private set

  fun addReactInstanceEventListener(listener: ReactInstanceEventListener) { listeners.add(listener) }

  /**
   * Builds the context here, synchronously on the first resume, from every package; later resumes
   * only swap the activity. React Native's instance manager instead creates its context through
   * createReactContextInBackground, not on resume.
   */
  fun onHostResume(activity: Activity) {
    currentReactContext?.let { it.currentActivity = activity; return }
    val context = ReactApplicationContext(application)
    context.currentActivity = activity
    for (reactPackage in packages()) {
      reactPackage.createNativeModules(context).forEach { context.nativeModules[it.getName()] = it }
      reactPackage.createViewManagers(context).forEach { context.viewManagers[it.getName()] = it }
    }
    currentReactContext = context
    listeners.forEach { it.onReactContextInitialized(context) }
  }

  fun onHostDestroy(activity: Activity) {
    currentReactContext?.takeIf { it.currentActivity === activity }?.currentActivity = null
  }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    currentReactContext?.onActivityResult(activity, requestCode, resultCode, data)
  }
}
