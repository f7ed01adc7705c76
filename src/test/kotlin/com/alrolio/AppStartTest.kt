/*
 * Robolectric tests of start-up against the running WixApplication. They cover what onCreate sets
 * up (timestamps, error reporting, media, notification storage, the HTTP client, the code cache
 * and app info), the React host's package list and the context built from it, and the notification
 * hooks. Further tests cover the file provider, the AppInfo module, RTL handling under the
 * pseudo-locales and the saved interface style. Several tests start MainActivity through startMain
 * and read modules from its React context.
 */
package com.alrolio

import android.app.UiModeManager
import android.os.Bundle
import androidx.core.content.FileProvider
import com.alrolio.appinfo.AppInfoPackage
import com.alrolio.nativecomponents.interfacestyle.InterfaceStylePreferences
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.notifications.WixNotificationManager
import com.alrolio.notifications.WixPushNotification
import com.alrolio.notifications.WixPushNotificationsDrawer
import com.alrolio.reactnativenotifications.core.AppLaunchHelper
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.shell.MainReactPackage
import com.livekit.reactnative.LiveKitReactNative
import com.reactnative.googlecast.GoogleCastPackage
import io.sentry.Sentry
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.wonday.orientation.OrientationActivityLifecycle
import wix.com.mediamanager.embeddedMediaPicker.MediaPickerViewManager
import wix.com.mediamanager.newupload.RNMediaManagerV2Module
import wix.com.mediamanager.react_module.RNMediaManagerPackage

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  /**
   * Robolectric creates this application for each test, so its onCreate has already run.
   */
  private val app: WixApplication = RuntimeEnvironment.getApplication() as WixApplication
  /**
   * Reads the host on each use and casts it to EngineRN.
   */
  private val engine get() = app.reactNativeHost as EngineRN

  @Test
  fun startRunsToItsEnd() {
    // Both timestamps were saved, start first: start is at least 1 and not later than the end of
    // onCreate.
    assertTrue(Utilities.appStartTime in 1..Utilities.appOnCreateCompletionTime)
    assertEquals("Android-Prod", Sentry.getCurrentScopes().options.environment)
    assertNotNull(LiveKitReactNative.audioType)
    // Notification storage must have been initialised during start-up.
    assertNotNull(WixNotificationManager.getInstance().storageActions)
    // The client from OkHttpClientProvider must cache in cacheDir/http-cache, the folder
    // WixOkHttpClientFactory uses.
    assertEquals(File(app.cacheDir, "http-cache"), OkHttpClientProvider.createClient().cache!!.directory)
    // The code cache folder must carry no write permission for owner, group or others.
    assertTrue(Files.getPosixFilePermissions(app.codeCacheDir.toPath()).none { it.name.endsWith("WRITE") })
    assertEquals("1.0", AppInfo.versionName)
    val activity = startMain().get()
    // The orientation lifecycle must have seen MainActivity resume.
    assertSame(activity, OrientationActivityLifecycle.getInstance().resumedActivity)
  }

  @Test
  fun hostListsThePackagesAndStartsTheContextFromThem() {
    // Positions matter: MainReactPackage first, EmptyPackage last, SMS at index 21 and AppInfo at
    // index 54. Adding or removing a package earlier in the list shifts these indexes.
    val packages = engine.getPackages()
    assertTrue(packages.first() is MainReactPackage)
    assertEquals(1, packages.count { it is RNMediaManagerPackage })
    // GoogleCastPackage must be absent from the list.
    assertFalse(packages.any { it is GoogleCastPackage })
    assertTrue(packages.last() is EmptyPackage)
    assertSame(engine.smsPackage, packages[21])
    assertSame(engine.appInfoPackage, packages[54])
    assertEquals("index", engine.getJSMainModuleName())
    assertFalse(engine.getUseDeveloperSupport())
    // Hermes must be the JS executor.
    assertTrue(engine.getJavaScriptExecutorFactory() is HermesExecutorFactory)

    val main = startMain()
    // The module and the view manager are reached through the React context that MainActivity
    // started.
    assertTrue(main.react.getNativeModule(RNMediaManagerV2Module.NAME) is RNMediaManagerV2Module)
    assertTrue(main.react.viewManagers[MediaPickerViewManager.REACT_CLASS] is MediaPickerViewManager)
  }

  @Test
  fun pushNotificationsUseTheHoldersFacade() {
    val bundle = Bundle()
    // A fresh facade is passed in, yet the notification must carry the holder's.
    val notification = app.getPushNotification(app, bundle, AppLifecycleFacade(), AppLaunchHelper()) as WixPushNotification
    assertSame(AppLifecycleFacadeHolder.get(), notification.appLifecycleFacade)
    assertSame(bundle, notification.bundle)
    // The drawer hook must return the app's own drawer type.
    assertTrue(app.getPushNotificationsDrawer(app, AppLaunchHelper()) is WixPushNotificationsDrawer)
    app.onNewFCMToken("token-1")
    // The FCM hook must keep the latest token.
    assertEquals("token-1", app.fcmToken)
  }

  @Test
  fun fileProviderServesAnAppFile() {
    resetFileProviderPaths()
    val file = File(app.filesDir, "shared.txt").apply { writeText("shared") }
    val uri = FileProvider.getUriForFile(app, app.getFileProviderAuthority(), file)
    // The authority is the package name plus .provider, matching the one CameraActivity builds.
    assertEquals("com.alrolio.provider", uri.authority)
    // Reading back through the resolver proves the provider serves files from filesDir.
    assertEquals("shared", app.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() })
  }

  @Test
  fun appInfoReportsVersionAndLiveActivities() {
    assertTrue(app.reactGateway is WixReactGateway)
    val main = startMain()
    val appInfo = main.module<AppInfoPackage.AppInfoModule>("AppInfo")
    val promise = TestPromise()
    appInfo.getAppInfo(promise)
    // versionCode arrives as the double 1.0 because the module sends it with putDouble.
    assertEquals(mapOf("versionName" to "1.0", "versionCode" to 1.0, "activitiesExist" to true), promise.map())
    // Once MainActivity is destroyed, the checker sees a destroyed activity, so activitiesExist
    // becomes false.
    main.pause().stop().destroy()
    appInfo.getAppInfo(promise)
    assertEquals(false, promise.map()["activitiesExist"])
  }

  /**
   * The RTL flags live in React Native's I18nUtil shared preferences.
   */
  private fun rtlPreferences() = app.getSharedPreferences(I18nUtil.SHARED_PREFS_NAME, 0)

  /**
   * Under ar-XB, start-up must both allow and force RTL.
   */
  @Test
  @Config(qualifiers = "ar-rXB")
  fun rtlIsForcedUnderTheRtlPseudoLocale() {
    assertTrue(rtlPreferences().getBoolean(I18nUtil.KEY_FORCE_RTL, false))
    assertTrue(rtlPreferences().getBoolean(I18nUtil.KEY_ALLOW_RTL, false))
  }

  /**
   * Under en-XA, forceRTL must be written as false; reading with a default of true catches a
   * missing write.
   */
  @Test
  @Config(qualifiers = "en-rXA")
  fun rtlIsTurnedOffUnderTheLtrPseudoLocale() {
    assertFalse(rtlPreferences().getBoolean(I18nUtil.KEY_FORCE_RTL, true))
  }

  /**
   * With an ordinary locale, the force key must never be written.
   */
  @Test
  fun rtlIsLeftAloneOtherwise() {
    assertFalse(rtlPreferences().contains(I18nUtil.KEY_FORCE_RTL))
  }

  /**
   * The shadow exposes the night mode that was applied. Each override is committed before it is
   * applied, and the switch from dark to light shows that a later value replaces an earlier one.
   */
  @Test
  fun savedStyleOverrideBecomesTheNightMode() {
    val uiModeManager = shadowOf(app.getSystemService(UiModeManager::class.java))
    val preferences = app.getSharedPreferences(InterfaceStylePreferences.PREFERENCES_NAME, 0)
    preferences.edit().putString(InterfaceStylePreferences.KEY_STYLE_OVERRIDE, "dark").commit()
    InterfaceStylePreferences.loadAndApplyStyleOverride(app)
    assertEquals(UiModeManager.MODE_NIGHT_YES, uiModeManager.applicationNightMode)
    preferences.edit().putString(InterfaceStylePreferences.KEY_STYLE_OVERRIDE, "light").commit()
    InterfaceStylePreferences.loadAndApplyStyleOverride(app)
    assertEquals(UiModeManager.MODE_NIGHT_NO, uiModeManager.applicationNightMode)
  }
}
