// Stand-in for Stripe Terminal's application delegate (a payment service, not rebuilt): it keeps the application.
package com.stripe.stripeterminal

import android.app.Application

object TerminalApplicationDelegate {
  var application: Application? = null
    private set

  @JvmStatic fun onCreate(application: Application) { this.application = application }
}
