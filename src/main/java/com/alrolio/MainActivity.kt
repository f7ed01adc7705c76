package com.alrolio

import android.content.Intent
import com.reactnativenavigation.NavigationActivity

/**
 * The launcher. Activity and permission results go to WixApplication after the navigation
 * library has handed them to the React context.
 */
class MainActivity : NavigationActivity() {
  @Deprecated("Results are handed on to WixApplication")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    (application as WixApplication).onActivityResult(requestCode, resultCode, data)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    (application as WixApplication).onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults)
  }
}
