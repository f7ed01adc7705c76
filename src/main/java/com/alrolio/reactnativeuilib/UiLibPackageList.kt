package com.alrolio.reactnativeuilib

import android.app.Application
import com.facebook.react.ReactPackage

/**
 * The UI library's React packages; it brings none of its own.
 */
class UiLibPackageList(private val application: Application) {
  val packageList: List<ReactPackage> = emptyList()
}
