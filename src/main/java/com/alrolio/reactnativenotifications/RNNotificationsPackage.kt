/*
 * A React package that keeps the given application and overrides nothing.
 */
package com.alrolio.reactnativenotifications

import android.app.Application
import com.facebook.react.ReactPackage

class RNNotificationsPackage(private val application: Application) : ReactPackage
