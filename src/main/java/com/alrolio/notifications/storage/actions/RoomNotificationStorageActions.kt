/*
 * Bundles the notifications DAO with a dispatcher provider, both read-only.
 */
package com.alrolio.notifications.storage.actions

import com.alrolio.notifications.DefaultDispatcherProvider
import com.alrolio.notifications.storage.db.WixNotificationsDAO

class RoomNotificationStorageActions(
  val dao: WixNotificationsDAO,
  val dispatcherProvider: DefaultDispatcherProvider,
)
