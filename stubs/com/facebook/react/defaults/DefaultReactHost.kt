// Stand-in for React Native's DefaultReactHost: a ReactHost that runs on the host's instance manager.
package com.facebook.react.defaults

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost

/**
 * Adapts the ReactNativeHost's instance manager as a ReactHost, reading the manager on each call
 * and passing the four calls straight to it.
 */
object DefaultReactHost {
  @JvmStatic
  fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost = object : ReactHost {
    private val manager get() = reactNativeHost.reactInstanceManager

    override fun addReactInstanceEventListener(listener: ReactInstanceEventListener) =
      manager.addReactInstanceEventListener(listener)

    override fun onHostResume(activity: Activity) = manager.onHostResume(activity)

    override fun onHostDestroy(activity: Activity) = manager.onHostDestroy(activity)

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
      manager.onActivityResult(activity, requestCode, resultCode, data)
  }
}
