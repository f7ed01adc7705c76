// Stand-in for the orientation plug-in: its package (no modules here) and its activity lifecycle
// callbacks, which keep the activity that is resumed now.
package org.wonday.orientation

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.facebook.react.ReactPackage

class OrientationPackage : ReactPackage

class OrientationActivityLifecycle private constructor() : Application.ActivityLifecycleCallbacks {
  var resumedActivity: Activity? = null
    private set

  override fun onActivityResumed(activity: Activity) { resumedActivity = activity }
  override fun onActivityPaused(activity: Activity) { if (resumedActivity === activity) resumedActivity = null }
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
  override fun onActivityStarted(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) {}

  companion object {
    private val instance = OrientationActivityLifecycle()

    @JvmStatic fun getInstance() = instance
  }
}
