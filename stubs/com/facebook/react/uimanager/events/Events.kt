// Stand-in for React Native's view events (com.facebook.react.uimanager.events): events are handed
// at once to the JS side's RCTEventEmitter.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap

abstract class Event<T : Event<T>>(val surfaceId: Int, val viewTag: Int) {
  abstract fun getEventName(): String

  open fun getEventData(): WritableMap? = null

  open fun canCoalesce(): Boolean = true
}

interface RCTEventEmitter : JavaScriptModule {
  fun receiveEvent(targetTag: Int, eventName: String, event: WritableMap?)
}

class EventDispatcher(private val context: ReactContext) {
  fun dispatchEvent(event: Event<*>) {
    context.getJSModule(RCTEventEmitter::class.java).receiveEvent(event.viewTag, event.getEventName(), event.getEventData())
  }
}
