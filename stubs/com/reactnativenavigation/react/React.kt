// Stand-in for the navigation library's React glue: the host base class and the gateway that
// passes activity lifecycle and results to the React host.
package com.reactnativenavigation.react

import android.app.Activity
import android.content.Intent
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.reactnativenavigation.NavigationApplication

abstract class NavigationReactNativeHost(application: NavigationApplication) : ReactNativeHost(application)

open class ReactGateway(private val reactHost: ReactHost) {
  /** The activity that is alive now, if any. */
  var activity: Activity? = null
    private set

  fun onActivityCreated(activity: Activity) { this.activity = activity }

  fun onActivityResumed(activity: Activity) {
    this.activity = activity
    reactHost.onHostResume(activity)
  }

  fun onActivityDestroyed(activity: Activity) {
    reactHost.onHostDestroy(activity)
    if (this.activity === activity) this.activity = null
  }

  fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
    reactHost.onActivityResult(activity, requestCode, resultCode, data)
}
