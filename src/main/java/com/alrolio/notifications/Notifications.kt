package com.alrolio.notifications

import android.content.Context
import android.os.Bundle
import com.alrolio.notifications.storage.actions.RoomNotificationStorageActions
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade
import com.alrolio.reactnativenotifications.core.JsIOHelper
import com.alrolio.reactnativenotifications.core.notification.IPushNotification
import com.alrolio.reactnativenotifications.core.notificationdrawer.IPushNotificationsDrawer

/** The app's push notification, kept as it was built. */
class WixPushNotification(
  val context: Context,
  val bundle: Bundle,
  val appLifecycleFacade: AppLifecycleFacade,
  val jsIOHelper: JsIOHelper,
) : IPushNotification

class WixPushNotificationsDrawer(val context: Context) : IPushNotificationsDrawer

/** Provides the coroutine dispatchers of notification storage. */
class DefaultDispatcherProvider

/** The one notification manager of the process, with the storage it was initialised with. */
class WixNotificationManager private constructor() {
  var context: Context? = null
    private set
  var storageActions: RoomNotificationStorageActions? = null
    private set

  fun initialize(context: Context, storageActions: RoomNotificationStorageActions) {
    this.context = context
    this.storageActions = storageActions
  }

  companion object {
    private val instance = WixNotificationManager()

    @JvmStatic fun getInstance() = instance
  }
}
