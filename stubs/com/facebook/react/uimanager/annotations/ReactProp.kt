// Stand-in for React Native's @ReactProp: marks a view manager's prop setter.
package com.facebook.react.uimanager.annotations

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReactProp(
  val name: String,
  val defaultBoolean: Boolean = false,
  val defaultInt: Int = 0,
  val customType: String = "",
)
