/*
 * Tests the SMS module's send path and how the application and main activity pass activity results
 * and permission answers on to the SMS package. The shadow SmsManager records the last sent
 * message, and the tests read its address and text. When SEND_SMS is not granted, send asks the
 * main activity for it. The test then answers by calling onRequestPermissionsResult with the
 * module's request code. The last test puts a mock into EngineRN's smsPackage field by reflection
 * to watch what the activity forwards.
 */
package com.alrolio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.telephony.SmsManager
import com.alrolio.nativecomponents.sendsms.SendSMS
import com.alrolio.nativecomponents.sendsms.SendSMSPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyInt
import org.mockito.Mockito.inOrder
import org.mockito.Mockito.mock
import org.mockito.Mockito.times
import org.mockito.Mockito.verify
import org.mockito.Mockito.verifyNoInteractions

@RunWith(RobolectricTestRunner::class)
class ResultsAndSmsTest {
  private val app = RuntimeEnvironment.getApplication() as WixApplication
  /**
   * A getter, so each read takes the shadow of the SmsManager service as it is at that moment.
   */
  private val sms get() = shadowOf(app.getSystemService(SmsManager::class.java))

  /**
   * Delivers one SEND_SMS answer under the module's own request code.
   */
  private fun answerPermission(activity: Activity, result: Int) =
    activity.onRequestPermissionsResult(SendSMS.REQUEST_CODE_PERMISSION, arrayOf(Manifest.permission.SEND_SMS), intArrayOf(result))

  @Test
  fun sendsAtOnceWithThePermission() {
    shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
    val promise = TestPromise()
    // With the permission already granted, the text goes out at once and the promise resolves
    // true.
    startMain().module<SendSMS>("SendSMS").send("+15550100", "hello", promise)
    assertEquals(true, promise.value)
    assertEquals("+15550100", sms.lastSentTextMessageParams.destinationAddress)
    assertEquals("hello", sms.lastSentTextMessageParams.text)
  }

  /** Sends without SEND_SMS granted: the module asks MainActivity for it. */
  private fun sendUnpermitted(phoneNumber: String, body: String, promise: TestPromise): Activity {
    val main = startMain()
    main.module<SendSMS>("SendSMS").send(phoneNumber, body, promise)
    assertEquals(Manifest.permission.SEND_SMS, shadowOf(main.get()).lastRequestedPermission.requestedPermissions.single())
    return main.get()
  }

  @Test
  fun asksForThePermissionAndSendsWhenGranted() {
    val promise = TestPromise()
    val activity = sendUnpermitted("+15550101", "hi", promise)
    // Grants before answering, so the send that follows the answer has the permission.
    shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
    answerPermission(activity, PERMISSION_GRANTED)
    assertEquals(true, promise.value)
    assertEquals("hi", sms.lastSentTextMessageParams.text)
  }

  @Test
  fun deniedOpensTheComposerWhoseResultGoesStraightThrough() {
    val promise = TestPromise()
    val activity = sendUnpermitted("+15550102", "yo", promise)
    // A denial opens an ACTION_SENDTO composer addressed to smsto: plus the number.
    answerPermission(activity, PERMISSION_DENIED)
    val composer = shadowOf(activity).nextStartedActivityForResult
    assertEquals(Intent.ACTION_SENDTO, composer.intent.action)
    assertEquals("smsto:+15550102", composer.intent.dataString)
    // A result under a request code other than the composer's leaves the promise pending; the
    // composer's own result resolves it true.
    app.onActivityResult(SendSMS.REQUEST_CODE_COMPOSER + 1, Activity.RESULT_OK, null)
    assertFalse(promise.settled)
    shadowOf(activity).receiveResult(composer.intent, Activity.RESULT_OK, null)
    assertEquals(true, promise.value)
  }

  @Test
  fun resultsBeforeTheContextAreReplayedOnceInOrderThenGoStraightThrough() {
    val smsPackage = mock(SendSMSPackage::class.java)
    // Reflection puts a mock in place of the host's smsPackage so that forwarded calls can be
    // verified.
    EngineRN::class.java.getDeclaredField("smsPackage").apply { isAccessible = true }.set(app.reactNativeHost, smsPackage)
    // Created and started but not resumed: results delivered now must not reach the SMS package
    // yet.
    val main = Robolectric.buildActivity(MainActivity::class.java).create().start()
    shadowOf(main.get()).callOnActivityResult(1, Activity.RESULT_OK, null)
    shadowOf(main.get()).callOnActivityResult(2, Activity.RESULT_CANCELED, null)
    verifyNoInteractions(smsPackage)
    // Resuming replays the two held results once each, in arrival order; a later result is
    // forwarded at once, for three calls in all.
    main.resume()
    val order = inOrder(smsPackage)
    order.verify(smsPackage).onActivityResult(1, Activity.RESULT_OK, null)
    order.verify(smsPackage).onActivityResult(2, Activity.RESULT_CANCELED, null)
    shadowOf(main.get()).callOnActivityResult(3, Activity.RESULT_OK, null)
    order.verify(smsPackage).onActivityResult(3, Activity.RESULT_OK, null)
    verify(smsPackage, times(3)).onActivityResult(anyInt(), anyInt(), any())
    // Permission answers are forwarded with their permissions and results but without the request
    // code.
    main.get().onRequestPermissionsResult(4, arrayOf("p"), intArrayOf(PERMISSION_DENIED))
    verify(smsPackage).onRequestPermissionsResult(arrayOf("p"), intArrayOf(PERMISSION_DENIED))
  }
}
