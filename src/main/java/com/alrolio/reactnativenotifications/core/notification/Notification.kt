/*
 * Declares the push-notification type and the hook through which an application builds its own
 * notification. The hook receives the context, the payload, a default lifecycle facade and a
 * launch helper.
 */
package com.alrolio.reactnativenotifications.core.notification

import android.content.Context
import android.os.Bundle
import com.alrolio.reactnativenotifications.core.AppLaunchHelper
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade

interface IPushNotification

/** An application that builds its own push notifications. */
interface INotificationsApplication {
  fun getPushNotification(
    context: Context,
    bundle: Bundle,
    defaultFacade: AppLifecycleFacade,
    defaultAppLaunchHelper: AppLaunchHelper
  ): IPushNotification
}
