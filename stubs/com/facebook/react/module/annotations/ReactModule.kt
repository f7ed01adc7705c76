// Stand-in for React Native's @ReactModule: names a module or view manager.
package com.facebook.react.module.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class ReactModule(val name: String)
