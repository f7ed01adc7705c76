/*
 * Boots the app process: attachBaseContext and onCreate set up split APK support, native
 * libraries, the React Native hosts, crash reporting, layout direction, notification storage, the
 * HTTP client and lifecycle hooks in a fixed order. Afterwards the class acts as the provider that
 * library interfaces call back into for hosts, push notification objects, tokens and file provider
 * authority. Activity and permission results are routed to the SMS package and, through
 * reflection, to a Stripe package held by EngineRN. Activity results that arrive before a React
 * context exists are queued in pendingResults and replayed once onReactContextInitialized fires.
 */
package com.alrolio

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cl.json.ShareApplication

import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.modules.i18nmanager.I18nUtil
import com.facebook.react.modules.network.OkHttpClientProvider
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.google.android.play.core.splitcompat.SplitCompat
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.AudioType
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.react.ReactGateway
import com.reactnativeperflogger.RNPerfLogger
import com.stripe.stripeterminal.TerminalApplicationDelegate
import com.alrolio.activity.PendingActivityResult
import com.alrolio.nativecomponents.i18n.WixI18n
import com.alrolio.nativecomponents.interfacestyle.InterfaceStylePreferences
import com.alrolio.nativecomponents.utilities.Utilities
import com.alrolio.notifications.DefaultDispatcherProvider
import com.alrolio.notifications.WixNotificationManager
import com.alrolio.notifications.WixPushNotification
import com.alrolio.notifications.WixPushNotificationsDrawer
import com.alrolio.notifications.storage.actions.RoomNotificationStorageActions
import com.alrolio.notifications.storage.db.WixNotificationsDB
import com.alrolio.okhttp.WixOkHttpClientFactory
import com.alrolio.reactnativenotifications.core.AppLaunchHelper
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder
import com.alrolio.reactnativenotifications.core.JsIOHelper
import com.alrolio.reactnativenotifications.core.notification.INotificationsApplication
import com.alrolio.reactnativenotifications.core.notification.IPushNotification
import com.alrolio.reactnativenotifications.core.notificationdrawer.INotificationsDrawerApplication
import com.alrolio.reactnativenotifications.core.notificationdrawer.IPushNotificationsDrawer
import com.alrolio.reactnativenotifications.fcm.IFcmTokenListenerApplication

import io.branch.referral.Branch
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.android.core.performance.AppStartMetrics

import org.wonday.orientation.OrientationActivityLifecycle

class WixApplication : NavigationApplication(),
  INotificationsApplication,
  INotificationsDrawerApplication,
  ShareApplication,
  ReactInstanceEventListener, IFcmTokenListenerApplication {

  /**
   * Written only through onNewFCMToken, which may run on another thread; volatile makes the latest
   * token visible to readers on any thread. Empty until the first token arrives.
   */
  @Volatile
  var fcmToken = ""
    private set
  /**
   * Assigned in onCreate; calling getReactHost earlier throws
   * UninitializedPropertyAccessException, and the same holds for engineRNHost below.
   */
  private lateinit var engineReactHost: ReactHost

  private var perfLogger: RNPerfLogger? = null
  private lateinit var engineRNHost: EngineRN

  /**
   * Runs before onCreate, so split APK code and resources are installed before anything else
   * loads. The Stripe delegate is started here too, and its failures are only logged.
   */
  override fun attachBaseContext(base: Context?) {
    super.attachBaseContext(base)
    SplitCompat.install(this)
    initStripeTerminalDelegate()
  }

  companion object {
    /**
     * Runs when the class is initialised, which is before any instance method, so the start time
     * is taken earlier than in onCreate.
     */
    init {
      // Save app start time as early as possible
      Utilities.saveAppStartTime()
    }
  }

  /**
   * Builds a dash-joined name, e.g. isInternal true with a blank mobileAppType gives
   * "Android-Dev", and false with "Foo" gives "Android-Prod-Foo".
   */
  private fun calculateSentryEnvironment(): String {
    val envType = "Android"
    val isInternal = if (resources.getBoolean(R.bool.isInternal)) "Dev" else "Prod"
    val mobileAppType = getString(R.string.mobileAppType)
    val sentryEnvironmentBuilder = StringBuilder()
      .append(envType)
      .append("-")
      .append(isInternal)
    if (mobileAppType.isNotBlank()) {
      sentryEnvironmentBuilder
        .append("-")
        .append(mobileAppType)
    }
    return sentryEnvironmentBuilder.toString()
  }

  override fun onCreate() {
    // Paired with onApplicationPostCreate at the end of this method so the start metrics cover the
    // whole of onCreate.
    AppStartMetrics.onApplicationCreate(this)
    System.loadLibrary("c++_shared")

    // Setup LiveKit if available
    setupLiveKitIfAvailable()

    // SoLoader must be ready before the React hosts below are created, since they load native code
    // through it.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    SplitCompat.install(this)

    perfLogger = RNPerfLogger()
    // The non-null assertion cannot fail because perfLogger was assigned on the line above.
    engineRNHost = EngineRN(this, perfLogger!!)
    engineReactHost = DefaultReactHost.getDefaultReactHost(this, engineRNHost)
    // Both hosts are created first so they are already set when the base class's onCreate runs.
    super.onCreate()
    AppInfo.init(this)

    // Uses the DSN property declared at the bottom; as an instance property it is already
    // initialised when onCreate runs.
    SentryAndroid.init(this) { options ->
      options.dsn = WIX_ONE_APP_PROJECT_DSN;
      // Set environment to make a clear distinction between events from the app/platform
      options.environment = calculateSentryEnvironment()
    }

    // Make the code cache directory read-only
    codeCacheDir.setReadOnly()

    InterfaceStylePreferences.loadAndApplyStyleOverride(baseContext)
    checkAndSetRTLSettings()
    // Listen for React context initialization
    reactNativeHost.reactInstanceManager.addReactInstanceEventListener(this)
    engineReactHost.addReactInstanceEventListener(this)
    Branch.getAutoInstance(this)

    // Notification handling
    val wixNotificationDatabase = WixNotificationsDB.getInstance(baseContext)
    // The DAO and a dispatcher provider are combined into storage actions, which the notification
    // manager uses for its persistence.
    val notificationsDAO = wixNotificationDatabase.wixNotificationsDAO()
    val dispatcherProvider = DefaultDispatcherProvider()
    val storageActions = RoomNotificationStorageActions(notificationsDAO, dispatcherProvider)

    WixNotificationManager.getInstance().initialize(baseContext, storageActions)

// Override default okhttp client
    OkHttpClientProvider.setOkHttpClientFactory(WixOkHttpClientFactory(this.baseContext))

    registerActivityLifecycleCallbacks(OrientationActivityLifecycle.getInstance())
    Utilities.saveAppOnCreateCompletionTime()
    AppStartMetrics.onApplicationPostCreate(this)
  }

  /**
   * Any Exception from the delegate is logged as a warning so startup continues without Stripe
   * Terminal.
   */
  private fun initStripeTerminalDelegate() {
    try {
      TerminalApplicationDelegate.onCreate(this)
    } catch (e: Exception) {
      SentryLogcatAdapter.w("WixApplication", "Failed to initialize TerminalApplicationDelegate", e)
    }
  }

  /**
   * Sets up LiveKit with the communication audio type if the library is available.
   */
  private fun setupLiveKitIfAvailable() {
    // The setup method and the CommunicationAudioType value are looked up by reflection and
    // invoked as statics (null receiver). Missing classes are skipped silently; any other failure
    // is logged.
    try {
      val clazz = LiveKitReactNative::class.java
      val method = clazz.getMethod("setup", Context::class.java, AudioType::class.java)
      val communicationAudioType = AudioType::class.java.getMethod("CommunicationAudioType").invoke(null)
      method.invoke(null, this, communicationAudioType)
    } catch (e: ClassNotFoundException) {
      // LiveKit not available
    } catch (e: NoClassDefFoundError) {
      // LiveKit not available
    } catch (e: Exception) {
      SentryLogcatAdapter.w("WixApplication", "Failed to setup LiveKit", e)
    }
  }

  /**
   * allowRTL and forceRTL get the same value, so a false override both disallows and stops forcing
   * RTL; with no override nothing is changed.
   */
  private fun checkAndSetRTLSettings() {
    // Only force RTL layout direction if there is a specific override available based on pseudo-locales.
    // This is for aid in testing and development for RTL layout while in LTR mode and vice versa.
    if (WixI18n.hasRTL(baseContext)) { // Has specific RTL override
      val rtlEnabled = WixI18n.isRTL(baseContext)
      I18nUtil.getInstance().allowRTL(baseContext, rtlEnabled)
      I18nUtil.getInstance().forceRTL(baseContext, rtlEnabled)
    }
  }

  override fun getReactNativeHost(): ReactNativeHost {
    return engineRNHost
  }

  override fun getReactHost(): ReactHost {
    return engineReactHost
  }

  /**
   * The default facade and launch helper are ignored; the facade comes from
   * AppLifecycleFacadeHolder and a new JsIOHelper is created per call.
   */
  override fun getPushNotification(
    context: Context,
    bundle: Bundle,
    defaultFacade: AppLifecycleFacade,
    defaultAppLaunchHelper: AppLaunchHelper
  ): IPushNotification {
    return WixPushNotification(context, bundle, AppLifecycleFacadeHolder.get(), JsIOHelper())
  }

  override fun getPushNotificationsDrawer(
    context: Context,
    defaultAppLaunchHelper: AppLaunchHelper
  ): IPushNotificationsDrawer {
    return WixPushNotificationsDrawer(context)
  }

  override fun onNewFCMToken(token: String) {
    this.fcmToken = token
  }

  /**
   * Reads only the bridge-based manager; null until that React context has been created.
   */
  private val currentReactContext: ReactContext?
    get() = reactNativeHost.reactInstanceManager.currentReactContext

  /**
   * Filled by onActivityResult while no context exists and emptied by onReactContextInitialized.
   */
  private val pendingResults: MutableList<PendingActivityResult> = mutableListOf()

  /**
   * Depending on whether the context exists, the result goes straight to the SMS package or is
   * stored for later.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // onActivityResult may be called before the React context is initialized,
    // so such results are queued and handled once the React context is initialized
    if (currentReactContext != null) {
      handleActivityResult(requestCode, resultCode, data)
    } else {
      pendingResults.add(PendingActivityResult(requestCode, resultCode, data))
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String?>,
    grantResults: IntArray
  ) {
    // The SMS package is notified first, then the Stripe package if EngineRN holds one.
    engineRNHost.smsPackage.onRequestPermissionsResult(permissions, grantResults)

    // Handle permissions result for StripeTerminalPackage if it exists
    handleStripePackagePermissionsResult(requestCode, permissions, grantResults)
  }

  /**
   * Reads the private field "stripePackage" from EngineRN and looks for a method taking an int,
   * any array and an IntArray. If the field is null or no method matches, nothing happens; any
   * Exception, such as a missing field, is swallowed.
   */
  private fun handleStripePackagePermissionsResult(
    requestCode: Int,
    nullablePermissions: Array<String?>,
    grantResults: IntArray
  ) {
    try {
      // Try to get StripeTerminalPackage using reflection
      val field = engineRNHost.javaClass.getDeclaredField("stripePackage")
      field.isAccessible = true
      val stripePackage = field.get(engineRNHost)

      if (stripePackage != null) {
        // Use reflection to call onRequestPermissionsResult
        val method = stripePackage.javaClass.declaredMethods.firstOrNull { m ->
          m.name == "onRequestPermissionsResult" &&
            m.parameterCount == 3 &&
            m.parameterTypes[0] == Int::class.javaPrimitiveType &&
            m.parameterTypes[1].isArray &&
            m.parameterTypes[2] == IntArray::class.java
        }
        method?.isAccessible = true
        method?.invoke(stripePackage, requestCode, nullablePermissions, grantResults)
      }
    } catch (e: Exception) {
      // Silently ignore if StripeTerminalPackage not available
    }
  }

  /**
   * For a package name "com.example.app" this returns "com.example.app.provider".
   */
  override fun getFileProviderAuthority(): String {
    return getApplicationContext().getPackageName() + ".provider"
  }

  /**
   * Module bundles are loaded before the queued results are replayed in arrival order; clearing
   * afterwards means each queued result is delivered once.
   */
  override fun onReactContextInitialized(context: ReactContext) {
    MultiBundleLoader.loadModuleBundles(context)
    // Handle pending activity results
    for (pendingResult in pendingResults) {
      handleActivityResult(
        pendingResult.requestCode,
        pendingResult.resultCode,
        pendingResult.data,
      )
    }
    pendingResults.clear()
  }

  private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val smsPackage = engineRNHost.smsPackage
    smsPackage.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The gateway is built on the ReactHost and also wrapped in an ActivitiesExistChecker handed to
   * the app info package before being returned.
   */
  override fun createReactGateway(): ReactGateway {
    val gateway = WixReactGateway(getReactHost())
    engineRNHost.appInfoPackage.setActivitiesExistChecker(ActivitiesExistChecker(gateway))
    return gateway
  }

  /**
   * DSN passed to options.dsn in onCreate.
   */
  private val WIX_ONE_APP_PROJECT_DSN =
    "https://SENTRY_PUBLIC_KEY@sentry.io/SENTRY_PROJECT_ID"
}
