/*
 * Sends an SMS for JS through the module SendSMS, settling one promise per request. With SEND_SMS
 * granted, send goes straight to SmsManager; otherwise it stores the promise, number and body and
 * asks the current activity for the permission. Its owner must forward permission and activity
 * results to onRequestPermissionsResult and onActivityResult. A grant sends the stored message, a
 * denial opens the prefilled composer, and the composer's result code resolves the promise.
 */
package com.alrolio.nativecomponents.sendsms

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.SmsManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Sends an SMS directly when SEND_SMS is granted. Otherwise it asks for the permission, and when
 * that is denied it opens the system SMS composer, whose result settles the promise.
 */
class SendSMS(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  /**
   * Holds a single pending request; a later send that needs the permission replaces it.
   */
  private var pendingPromise: Promise? = null
  private var pendingPhoneNumber = ""
  private var pendingBody = ""

  override fun getName() = "SendSMS"

  @ReactMethod
  fun send(phoneNumber: String, body: String, promise: Promise) {
    if (getReactApplicationContext().checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
      sendDirectly(phoneNumber, body, promise)
      return
    }
    val activity = currentActivity
    if (activity == null) {
      promise.reject("InvalidState", "Unable to ask for SEND_SMS without current activity")
      return
    }
    // Stored before asking, because the answer arrives later through onRequestPermissionsResult
    // and not here.
    pendingPromise = promise
    pendingPhoneNumber = phoneNumber
    pendingBody = body
    activity.requestPermissions(arrayOf(Manifest.permission.SEND_SMS), REQUEST_CODE_PERMISSION)
  }

  fun onRequestPermissionsResult(permissions: Array<String?>, grantResults: IntArray) {
    // With no pending request the result is ignored.
    val promise = pendingPromise ?: return
    val index = permissions.indexOf(Manifest.permission.SEND_SMS)
    // A permission result that doesn't list SEND_SMS leaves the request pending.
    if (index < 0) return
    // getOrNull treats a grant array shorter than the permission list as a denial.
    if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
      pendingPromise = null
      sendDirectly(pendingPhoneNumber, pendingBody, promise)
      return
    }
    // The composer is prefilled: number 12345 gives the URI smsto:12345, and the body goes in
    // sms_body.
    val composer = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$pendingPhoneNumber"))
      .putExtra("sms_body", pendingBody)
    val activity = currentActivity
    if (activity == null) {
      pendingPromise = null
      promise.reject("InvalidState", "Unable to open the SMS composer without current activity")
      return
    }
    // The promise stays pending until onActivityResult sees REQUEST_CODE_COMPOSER.
    activity.startActivityForResult(composer, REQUEST_CODE_COMPOSER)
  }

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != REQUEST_CODE_COMPOSER) return
    val promise = pendingPromise ?: return
    pendingPromise = null
    // Resolves true only for RESULT_OK; a cancelled composer resolves false rather than rejecting.
    promise.resolve(resultCode == Activity.RESULT_OK)
  }

  private fun sendDirectly(phoneNumber: String, body: String, promise: Promise) {
    try {
      val smsManager = getReactApplicationContext().getSystemService(SmsManager::class.java)!!
      smsManager.sendTextMessage(phoneNumber, null, body, null, null)
      promise.resolve(true)
    } catch (e: Exception) {
      // Any failure rejects with SendFailed, including a missing SmsManager reached through the
      // !!.
      promise.reject("SendFailed", e)
    }
  }

  companion object {
    const val REQUEST_CODE_PERMISSION = 10501
    const val REQUEST_CODE_COMPOSER = 10502
  }
}
