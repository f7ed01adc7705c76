package com.alrolio.odd

/** Returns something other than a list. */
class OddPackagesProvider {
  fun getPackages() = "not a list"
}
