/*
 * Keeps one database per process, created lazily under double-checked locking. Each instance holds
 * one DAO, which wixNotificationsDAO returns.
 */
package com.alrolio.notifications.storage.db

import android.content.Context

class WixNotificationsDAO

/** The notifications database, one per process. */
class WixNotificationsDB private constructor(val context: Context) {
  private val dao = WixNotificationsDAO()

  fun wixNotificationsDAO() = dao

  companion object {
    @Volatile private var instance: WixNotificationsDB? = null

    /**
     * Built from the application context, so a passed activity isn't kept alive.
     */
    @JvmStatic fun getInstance(context: Context): WixNotificationsDB =
      instance ?: synchronized(this) { instance ?: WixNotificationsDB(context.applicationContext).also { instance = it } }
  }
}
