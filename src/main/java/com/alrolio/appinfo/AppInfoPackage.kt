/*
 * Exposes the app's version and whether a live activity exists to JS, as the module AppInfo. The
 * checker is handed in after construction through setActivitiesExistChecker; until then,
 * activitiesExist reports false. The inner module reads the package's checker on each call, so a
 * checker set after the module was created still counts.
 */
package com.alrolio.appinfo

import com.alrolio.ActivitiesExistChecker
import com.alrolio.AppInfo
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class AppInfoPackage : ReactPackage {
  private var activitiesExistChecker: ActivitiesExistChecker? = null

  fun setActivitiesExistChecker(checker: ActivitiesExistChecker) {
    activitiesExistChecker = checker
  }

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(AppInfoModule(reactContext))

  inner class AppInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "AppInfo"

    @ReactMethod
    fun getAppInfo(promise: Promise) {
      val info = Arguments.createMap()
      info.putString("versionName", AppInfo.versionName)
      // The bridge map has no putter for a Long, so the code travels as a double; 1 arrives as
      // 1.0.
      info.putDouble("versionCode", AppInfo.versionCode.toDouble())
      info.putBoolean("activitiesExist", activitiesExistChecker?.activitiesExist() == true)
      promise.resolve(info)
    }
  }
}
