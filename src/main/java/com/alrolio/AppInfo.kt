package com.alrolio

import android.app.Application

/**
 * The app's version, read once from the package manager.
 */
object AppInfo {
  var versionName: String? = null
    private set
  var versionCode: Long = 0
    private set

  fun init(application: Application) {
    if (versionName != null) return
    val info = application.packageManager.getPackageInfo(application.packageName, 0)
    versionName = info.versionName
    versionCode = info.longVersionCode
  }
}
