// Stand-in for the performance-logger plug-in: the logger and its package (no modules here).
package com.reactnativeperflogger

import com.facebook.react.ReactPackage

class RNPerfLogger

class PerfLoggerPackage(val perfLogger: RNPerfLogger) : ReactPackage
