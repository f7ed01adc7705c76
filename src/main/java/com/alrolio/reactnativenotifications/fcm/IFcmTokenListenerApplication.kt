package com.alrolio.reactnativenotifications.fcm

/** An application told of each new FCM token. */
interface IFcmTokenListenerApplication {
  fun onNewFCMToken(token: String)
}
