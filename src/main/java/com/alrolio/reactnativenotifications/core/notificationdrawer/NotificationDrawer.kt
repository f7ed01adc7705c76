package com.alrolio.reactnativenotifications.core.notificationdrawer

import android.content.Context
import com.alrolio.reactnativenotifications.core.AppLaunchHelper

interface IPushNotificationsDrawer

/** An application that builds its own notifications drawer. */
interface INotificationsDrawerApplication {
  fun getPushNotificationsDrawer(context: Context, defaultAppLaunchHelper: AppLaunchHelper): IPushNotificationsDrawer
}
