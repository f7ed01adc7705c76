package com.alrolio

import device.media.MediaProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start (README), not part of the test suite: Robolectric, Android's host here, creates
 * WixApplication from the manifest and starts MainActivity, and this prints what the React host
 * created.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun start() {
    Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val context = (activity.application as WixApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
    println("Native modules: " + context.nativeModules.keys.joinToString())
    println("View managers: " + context.viewManagers.keys.joinToString())
  }
}
