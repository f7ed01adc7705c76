package com.alrolio.foo.bar

import com.alrolio.EmptyPackage

/** A feature's provider found by the naming rule; counts how often it is built. */
class FooBarPackagesProvider {
  init { built++ }

  fun getPackages() = listOf(EmptyPackage())

  companion object { var built = 0 }
}
