/*
 * True only when the gateway holds an activity that is neither finishing nor destroyed; with no
 * activity it gives false.
 */
package com.alrolio

import com.reactnativenavigation.react.ReactGateway

class ActivitiesExistChecker(private val gateway: ReactGateway) {
  fun activitiesExist(): Boolean = gateway.activity?.let { !it.isFinishing && !it.isDestroyed } == true
}
