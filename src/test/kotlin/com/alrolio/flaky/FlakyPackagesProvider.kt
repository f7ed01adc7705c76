package com.alrolio.flaky

import com.alrolio.EmptyPackage

/** Fails to build the first time only. */
class FlakyPackagesProvider {
  init { check(attempts++ > 0) }

  fun getPackages() = listOf(EmptyPackage())

  companion object { var attempts = 0 }
}
