/*
 * A React package with no body of its own; it overrides nothing.
 */
package com.alrolio.nativecomponents.smsreceiver

import com.facebook.react.ReactPackage

class SMSReceiverPackage : ReactPackage
