/*
 * Holds two start-up timestamps that only its save methods set; each stays 0 until its save runs.
 */
package com.alrolio.nativecomponents.utilities

/**
 * Start-up timestamps, in milliseconds since the epoch.
 */
object Utilities {
  var appStartTime = 0L
    private set
  var appOnCreateCompletionTime = 0L
    private set

  fun saveAppStartTime() {
    appStartTime = System.currentTimeMillis()
  }

  fun saveAppOnCreateCompletionTime() {
    appOnCreateCompletionTime = System.currentTimeMillis()
  }
}
