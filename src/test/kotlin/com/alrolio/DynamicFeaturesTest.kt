/*
 * Checks the registry that finds feature-module package providers and asks them for React
 * packages, run against the live application. Tests call the registry directly and check the lists
 * it returns. They also check counters that the test providers keep on their classes
 * (lastClientId, attempts, built), comparing those counters before and after calls. The last test
 * sets split names on the package info to act as installed modules and inspects the host's package
 * list.
 */
package com.alrolio

import android.os.Bundle
import com.alrolio.featurepos.FeaturePosPackagesProvider
import com.alrolio.flaky.FlakyPackagesProvider
import com.alrolio.foo.bar.FooBarPackagesProvider
import com.alrolio.nativecomponents.dynamicfeatures.DynamicFeaturePackageRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynamicFeaturesTest {
  private val app = RuntimeEnvironment.getApplication() as WixApplication
  private val registry = DynamicFeaturePackageRegistry(app)

  @Test
  fun providersAreFoundByNameOrMapping() {
    // feature_pos_hardware resolves but feature_pos does not, and bundled discovery returns only
    // feature_pos_hardware.
    assertTrue(registry.isFeatureClassLoadable("feature_foo_bar"))
    assertTrue(registry.isFeatureClassLoadable("feature_pos_hardware"))
    assertFalse(registry.isFeatureClassLoadable("feature_pos"))
    assertEquals(setOf("feature_pos_hardware"), registry.discoverBundledFeatures())
  }

  @Test
  fun getPackagesIsChosenByConfig() {
    // A Bundle holding count 3 gives three packages and no config gives one, with lastClientId
    // left empty; an Int config of 7 gives none.
    assertEquals(3, registry.loadPackagesForFeature("feature_pos_hardware", Bundle().apply { putInt("count", 3) }).size)
    assertEquals(1, registry.loadPackagesForFeature("feature_pos_hardware").size)
    assertEquals("", FeaturePosPackagesProvider.lastClientId)
    assertEquals(1, registry.loadPackagesForFeature("feature_foo_bar").size)
    assertEquals(0, registry.loadPackagesForFeature("feature_pos_hardware", 7).size)
  }

  @Test
  fun failuresGiveEmptyListsAndAreRetried() {
    // Unknown and odd features give empty lists rather than throwing. feature_flaky returns
    // nothing on its first load and one package on the second, after two attempts, so a failed
    // load is tried again.
    assertEquals(emptyList<Any>(), registry.loadPackagesForFeature("feature_missing"))
    assertEquals(emptyList<Any>(), registry.loadPackagesForFeature("feature_odd"))
    assertEquals(0, registry.loadPackagesForFeature("feature_flaky").size)
    assertEquals(1, registry.loadPackagesForFeature("feature_flaky").size)
    assertEquals(2, FlakyPackagesProvider.attempts)
    // Two more loads raise built by only one, so a provider that loaded successfully is built once
    // and then reused.
    val built = FooBarPackagesProvider.built
    registry.loadPackagesForFeature("feature_foo_bar")
    registry.loadPackagesForFeature("feature_foo_bar")
    assertEquals(built + 1, FooBarPackagesProvider.built)
  }

  @Test
  fun installedFeatureModulesReachTheHostsPackages() {
    // Of the three split names, two are features the registry knows, giving two packages; the
    // host's package list ends with three EmptyPackage entries.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).splitNames =
      arrayOf("feature_foo_bar", "feature_pos_hardware", "extras")
    assertEquals(2, registry.loadAllInstalledFeaturePackages().size)
    val packages = (app.reactNativeHost as EngineRN).getPackages()
    assertTrue(packages.takeLast(3).all { it is EmptyPackage })
  }
}
