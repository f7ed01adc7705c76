/*
 * Keeps the SendSMS module it last created and relays activity and permission results to it; until
 * a module is created, both relays do nothing.
 */
package com.alrolio.nativecomponents.sendsms

import android.content.Intent
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Creates the SendSMS module and hands it the activity and permission results that
 * WixApplication receives.
 */
class SendSMSPackage : ReactPackage {
  private var module: SendSMS? = null

  /**
   * Each call builds a new module and replaces the kept one.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(SendSMS(reactContext).also { module = it })

  fun onRequestPermissionsResult(permissions: Array<String?>, grantResults: IntArray) {
    module?.onRequestPermissionsResult(permissions, grantResults)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    module?.onActivityResult(requestCode, resultCode, data)
  }
}
