// Stand-in for the navigation library's activity and package: the activity hands its lifecycle
// and activity results to the application's React gateway, which starts the React context when
// the activity resumes.
package com.reactnativenavigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactPackage

open class NavigationActivity : FragmentActivity() {
  private val gateway get() = (application as NavigationApplication).reactGateway

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    gateway.onActivityCreated(this)
  }

  override fun onResume() {
    super.onResume()
    gateway.onActivityResumed(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    gateway.onActivityDestroyed(this)
  }

  @Deprecated("Activity results reach the React context through the gateway")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    gateway.onActivityResult(this, requestCode, resultCode, data)
  }
}

class NavigationPackage : ReactPackage
