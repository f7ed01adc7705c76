package com.alrolio.featurepos

import android.os.Bundle
import com.alrolio.EmptyPackage

/** The explicitly mapped provider: its String overload tells the client id it got. */
class FeaturePosPackagesProvider {
  fun getPackages(clientId: String) = listOf(EmptyPackage()).also { lastClientId = clientId }

  fun getPackages(config: Bundle) = List(config.getInt("count")) { EmptyPackage() }

  companion object { var lastClientId: String? = null }
}
