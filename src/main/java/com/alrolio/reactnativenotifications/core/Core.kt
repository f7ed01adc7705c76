package com.alrolio.reactnativenotifications.core

/** Launches the app from a notification. */
class AppLaunchHelper

/** The app's lifecycle as notifications see it. */
class AppLifecycleFacade

/** Holds the one lifecycle facade of the process. */
object AppLifecycleFacadeHolder {
  private val facade = AppLifecycleFacade()

  @JvmStatic fun get(): AppLifecycleFacade = facade
}

/** Hands notification data to the JS side. */
class JsIOHelper
