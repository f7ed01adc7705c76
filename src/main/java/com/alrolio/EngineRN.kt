/*
 * Supplies the React Native host for the navigation application: it turns developer support off,
 * runs JavaScript on Hermes, takes the entry module name from a string resource and assembles the
 * native package list. getPackages builds a fixed list and then appends packages that depend on
 * the runtime: the UI library's list, a Cast package only when Google Play services report
 * success, one reflectively created package, and the packages the dynamic feature registry reports
 * as installed. Each optional source returns an empty list when it is absent or fails, so a
 * missing piece shortens the list instead of aborting startup.
 */
package com.alrolio

import cl.json.RNSharePackage
import com.ReactNativeBlobUtil.ReactNativeBlobUtilPackage
import com.airbnb.android.react.lottie.LottiePackage
import com.authbrowser.AuthBrowserPackage
import com.brentvatne.react.ReactVideoPackage
import com.dylanvann.fastimage.FastImageViewPackage
import com.emeraldsanto.encryptedstorage.RNEncryptedStoragePackage
import com.facebook.hermes.reactexecutor.HermesExecutorFactory
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.shell.MainReactPackage
import com.facebook.reactnative.androidsdk.FBSDKPackage
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.recaptchaenterprisereactnative.RecaptchaEnterpriseReactNativePackage
import com.horcrux.svg.SvgPackage
import com.learnium.RNDeviceInfo.RNDeviceInfo
import com.levelasquez.androidopensettings.AndroidOpenSettingsPackage
import com.mkuczera.RNReactNativeHapticFeedbackPackage
import com.mrousavy.mmkv.MmkvPackage
import com.oblador.keychain.KeychainPackage
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage
import com.reactlibrary.RNImageRounderPackage
import com.reactnative.googlecast.GoogleCastPackage
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage
import com.reactnativecommunity.blurview.BlurViewPackage
import com.reactnativecommunity.cameraroll.CameraRollPackage
import com.reactnativecommunity.clipboard.ClipboardPackage
import com.reactnativecommunity.cookies.CookieManagerPackage
import com.reactnativecommunity.netinfo.NetInfoPackage
import com.reactnativecommunity.slider.ReactSliderPackage
import com.reactnativecommunity.webview.RNCWebViewPackage
import com.reactnativegooglesignin.RNGoogleSigninPackage
import com.reactnativekeyboardcontroller.KeyboardControllerPackage
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.NavigationPackage
import com.reactnativenavigation.react.NavigationReactNativeHost
import com.reactnativeperflogger.PerfLoggerPackage
import com.reactnativeperflogger.RNPerfLogger
import com.reactnativesharedstorage.SharedStoragePackage
import com.rnfs.RNFSPackage
import com.rnlineargradient.LinearGradientPackage
import com.rnmaps.maps.MapsPackage
import com.rssignaturecapture.RSSignatureCapturePackage
import com.swmansion.gesturehandler.RNGestureHandlerPackage
import com.swmansion.reanimated.ReanimatedPackage
import com.th3rdwave.safeareacontext.SafeAreaContextPackage
import com.vonovak.AddCalendarEventPackage
import com.alrolio.appinfo.AppInfoPackage
import com.alrolio.nativecomponents.appsettingsutils.AppSettingsUtilsPackage
import com.alrolio.nativecomponents.branded.BrandedAppsPackage
import com.alrolio.nativecomponents.cellulardata.CellularDataPackage
import com.alrolio.nativecomponents.dynamicfeatures.DynamicFeatureInstallerPackage
import com.alrolio.nativecomponents.dynamicfeatures.DynamicFeaturePackageRegistry
import com.alrolio.nativecomponents.i18n.WixRTLPackage
import com.alrolio.nativecomponents.interfacestyle.InterfaceStylePackage
import com.alrolio.nativecomponents.restartmanager.RestartAppManagerPackage
import com.alrolio.nativecomponents.rndevicedata.RNDeviceDataPackage
import com.alrolio.nativecomponents.scaleview.react.ScaleViewPackage
import com.alrolio.nativecomponents.sendcall.SendCallPackage
import com.alrolio.nativecomponents.sendsms.SendSMSPackage
import com.alrolio.nativecomponents.shareutils.ShareUtilsPackage
import com.alrolio.nativecomponents.smsreceiver.SMSReceiverPackage
import com.alrolio.nativecomponents.storeReviewManager.StoreReviewPackage
import com.alrolio.nativecomponents.utilities.UtilitiesPackage
import com.alrolio.reactnativenotifications.RNNotificationsPackage
import com.alrolio.reactnativeuilib.UiLibPackageList
import com.alrolio.rntextsize.WixRNTextSizePackage
import com.alrolio.social.RNSocialPackage
import com.alrolio.wixpagedcontacts.WixPagedContactsPackage
import com.wixreactnativewebbrowser.WixReactNativeWebBrowserPackage
import com.zmxv.RNSound.SoundPackage
import com.zoontek.rnpermissions.RNPermissionsPackage
import io.branch.rnbranch.RNBranchPackage
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.react.RNSentryPackage
import org.linusu.RNGetRandomValuesPackage
import org.pgsqlite.SQLitePluginPackage
import org.reactnative.maskedview.RNCMaskedViewPackage
import org.wonday.orientation.OrientationPackage
import org.wonday.pdf.RNPDFPackage
import wix.com.mediamanager.react_module.RNMediaManagerPackage

/**
 * navigationApplication goes to the superclass, which exposes it as application, used by
 * getPackages and the helpers below; perfLogger is kept only to hand to PerfLoggerPackage.
 */
class EngineRN(
    navigationApplication: NavigationApplication,
    private val perfLogger: RNPerfLogger,
) : NavigationReactNativeHost(navigationApplication) {

    /**
     * These two are public fields rather than inline constructions, so outside code can reach the
     * same instances that are registered with React, and repeated getPackages calls reuse them;
     * every other entry in the list is a fresh instance per call.
     */
    val appInfoPackage = AppInfoPackage()
    val smsPackage: SendSMSPackage = SendSMSPackage()

    /**
     * Fixed to false whatever the build type, so React Native's developer tooling is never enabled
     * by this host.
     */
    override fun getUseDeveloperSupport(): Boolean {
        return false
    }

    /**
     * A new Hermes factory is returned on each call; the host uses it to create the JavaScript
     * engine for the React instance.
     */
    override fun getJavaScriptExecutorFactory(): JavaScriptExecutorFactory =
        HermesExecutorFactory()

    /**
     * The result is the fixed list, then the UI library packages, then zero or one Cast package,
     * zero or one reflectively created package, then the installed dynamic feature packages. For
     * example, with Play services missing, reflection succeeding and no features installed, the
     * result is the fixed list plus the UI library list plus one extra package.
     */
    override fun getPackages(): List<ReactPackage> = listOf(
        MainReactPackage(),
        WixRTLPackage(),
        NavigationPackage(),
        BrandedAppsPackage(),
        RNGoogleSigninPackage(),
        RNImageRounderPackage(),
        RNDeviceInfo(),
        RNSocialPackage(),
        WixReactNativeWebBrowserPackage(),
        RNSharePackage(),
        ShareUtilsPackage(),
        RNNotificationsPackage(application),
        LinearGradientPackage(),
        RNCWebViewPackage(),
        RNFSPackage(),
        LottiePackage(),
        AppSettingsUtilsPackage(),
        ScaleViewPackage(),
        SoundPackage(),
        RNGestureHandlerPackage(),
        StoreReviewPackage(),
        smsPackage,
        FBSDKPackage(),
        ReactVideoPackage(),
        RNSentryPackage(),
        RestartAppManagerPackage(),
        EmptyPackage(),
        AddCalendarEventPackage(),
        EmptyPackage(),
        RNBranchPackage(),
        RNMediaManagerPackage(),
        UtilitiesPackage(),
        WixRNTextSizePackage(),
        RNDeviceDataPackage(),
        SvgPackage(),
        SQLitePluginPackage(),
        AsyncStoragePackage(),
        MmkvPackage(),
        NetInfoPackage(),
        ReactSliderPackage(),
        WixPagedContactsPackage(),
        AndroidOpenSettingsPackage(),
        RNReactNativeHapticFeedbackPackage(),
        CameraRollPackage(),
        EmptyPackage(),
        RNDateTimePickerPackage(),
        ReactNativeFirebaseAppPackage(),
        EmptyPackage(),
        EmptyPackage(),
        ClipboardPackage(),
        EmptyPackage(),
        EmptyPackage(),
        PerfLoggerPackage(perfLogger),
        SendCallPackage(),
        appInfoPackage,
        CellularDataPackage(),
        CookieManagerPackage(),
        FastImageViewPackage(),
        MapsPackage(),
        SharedStoragePackage(),
        EmptyPackage(),
        OrientationPackage(),
        EmptyPackage(),
        EmptyPackage(),
        RSSignatureCapturePackage(),
        EmptyPackage(),
        RNEncryptedStoragePackage(),
        EmptyPackage(),
        EmptyPackage(),
        RNGetRandomValuesPackage(),
        EmptyPackage(),
        EmptyPackage(),
        InterfaceStylePackage(),
        ReanimatedPackage(),
        EmptyPackage(),
        RNPermissionsPackage(),
        RNPDFPackage(),
        ReactNativeBlobUtilPackage(),
        EmptyPackage(),
        EmptyPackage(),
        BlurViewPackage(),
        KeychainPackage(),
        RecaptchaEnterpriseReactNativePackage(),
        EmptyPackage(),
        KeyboardControllerPackage(),
        EmptyPackage(),
        EmptyPackage(),
        EmptyPackage(),
        EmptyPackage(),
        RNCMaskedViewPackage(),
        SMSReceiverPackage(),
        DynamicFeatureInstallerPackage(),
        SafeAreaContextPackage(),
        AuthBrowserPackage(),
        EmptyPackage(),
    ).plus(UiLibPackageList(application).packageList)
        .plus(getPossibleGoogleCastPackage())
        .plus(getLiveKitPackageIfAvailable())
        .plus(getDynamicFeaturePackages())

    /**
     * Read from resources on each call, so the entry module name can be changed without touching
     * this code.
     */
    override fun getJSMainModuleName(): String =
        application.resources.getString(R.string.javascript_root)

    /**
     * Built on first access from getDynamicFeaturePackages, not when the host is constructed. If
     * the constructor throws, Kotlin's lazy stores no value and will try again on the next access,
     * and the caller's try block catches the error.
     */
    private val packageRegistry: DynamicFeaturePackageRegistry by lazy {
        DynamicFeaturePackageRegistry(application)
    }

    /**
     * Returns a list instead of a nullable value so the result can be appended with plus whether
     * or not Cast is available.
     */
    private fun getPossibleGoogleCastPackage(): List<ReactPackage> {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(application)

        // Only SUCCESS counts; any other status, such as services missing, disabled or needing an
        // update, leaves the Cast package out.
        if (status == ConnectionResult.SUCCESS) {
            return listOf(GoogleCastPackage())
        }
        return listOf()
    }

    /**
     * Yields at most one package and never throws an Exception to getPackages.
     */
    private fun getLiveKitPackageIfAvailable(): List<ReactPackage> {
        return try {
            // Created reflectively so that a missing package yields an empty list
            val liveKitPackage = EmptyPackage::class.java.getConstructor().newInstance()
            listOf(liveKitPackage)
        } catch (e: ClassNotFoundException) {
            listOf()
        } catch (e: Exception) {
            // Any other creation error is logged as a warning through Sentry's logcat adapter, and
            // startup continues without the package.
            SentryLogcatAdapter.w("EngineRN", "Failed to create LiveKit package", e)
            listOf()
        }
    }

    private fun getDynamicFeaturePackages(): List<ReactPackage> {
        return try {
            // Whatever the registry returns is used as is, so an empty list simply adds nothing.
            packageRegistry.loadAllInstalledFeaturePackages()
        } catch (e: Exception) {
            // A failure here, including one thrown while the lazy registry is being built, is
            // logged and replaced by an empty list, so the fixed packages still load.
            SentryLogcatAdapter.w("EngineRN", "Failed to load dynamic feature packages", e)
            listOf()
        }
    }
}
