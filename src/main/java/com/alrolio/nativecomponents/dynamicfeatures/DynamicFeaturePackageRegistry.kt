/*
 * Turns feature module names into React Native packages by finding a provider class for each name
 * and calling its getPackages method through reflection. A name is mapped to a class name either
 * from a fixed table or by a naming rule. The class is instantiated once with its no-argument
 * constructor and cached per name, and getPackages is then invoked with a config object, a client
 * ID string or no argument. Installed feature modules are listed through the Play split-install
 * manager, and each one goes through the same path. Each failure is logged and yields an empty
 * list instead of an exception.
 */
package com.alrolio.nativecomponents.dynamicfeatures

import android.content.Context
import android.util.Log
import com.facebook.react.ReactPackage
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.alrolio.BuildConfig
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale

class DynamicFeaturePackageRegistry(private val context: Context) {

    /**
     * Caches one provider instance per feature name; entries are only added, never removed.
     */
    private val loadedProviders = mutableMapOf<String, Any>()

    private val providerClassMapping = mapOf("feature_pos_hardware" to "com.alrolio.featurepos.FeaturePosPackagesProvider")

    private fun getProviderClassName(featureName: String): String {
        // The table takes precedence over the naming rule: feature_pos_hardware would otherwise
        // give com.alrolio.pos.hardware.PosHardwarePackagesProvider.
        val explicitMapping = providerClassMapping[featureName]
        if (explicitMapping != null) {
            return explicitMapping
        }

        // Convert feature_foo_bar -> com.alrolio.foo.bar.FooBarPackagesProvider
        val parts = featureName.removePrefix("feature_").split("_")
        // Package segments keep their original case, but class segments are lowercased and then
        // capitalized. For example, feature_Pos_hardware gives
        // com.alrolio.Pos.hardware.PosHardwarePackagesProvider.
        val packagePath = parts.joinToString(".")
        val className =
            parts.joinToString("") {
                it.lowercase(Locale.ROOT).replaceFirstChar { char -> char.uppercase(Locale.ROOT) }
            }
        return "com.alrolio.$packagePath.${className}PackagesProvider"
    }

    fun loadPackagesForFeature(featureName: String, config: Any? = null): List<ReactPackage> {
        return try {
            val provider =
                loadedProviders.getOrPut(featureName) {
                    // If lookup or construction throws, getOrPut stores nothing, so the next call
                    // for the same name tries again.
                    val providerClass = Class.forName(getProviderClassName(featureName))
                    // getConstructor finds only a public no-argument constructor; a provider
                    // without one lands in the generic catch below.
                    val constructor = providerClass.getConstructor()
                    constructor.newInstance()
                }

            invokeGetPackages(provider, config)
        } catch (e: ClassNotFoundException) {
            // A missing class is logged at debug level, unlike other failures, which are reported
            // as warnings.
            Log.d("DynamicFeaturePackageRegistry", "Provider not found for $featureName: ${getProviderClassName(featureName)}")
            emptyList()
        } catch (e: Exception) {
            SentryLogcatAdapter.w("DynamicFeaturePackageRegistry", "Failed to load provider for $featureName", e)
            emptyList()
        }
    }

    private fun invokeGetPackages(provider: Any, config: Any?): List<ReactPackage> =
        try {
            val method =
                if (config != null) {
                    // getMethod matches the exact runtime class of config, so a getPackages
                    // declared with a supertype parameter is not found, and the outer catch then
                    // returns an empty list.
                    provider.javaClass.getMethod("getPackages", config.javaClass)
                } else {
                    // Without config, a getPackages(String) overload is preferred over the
                    // no-argument one.
                    try {
                        provider.javaClass.getMethod("getPackages", String::class.java)
                    } catch (_: NoSuchMethodException) {
                        provider.javaClass.getMethod("getPackages")
                    }
                }

            val result =
                if (config != null) {
                    method.invoke(provider, config)
                } else {
                    // If getPackages takes String param, try passing client ID from BuildConfig or resources
                    val hasStringParam =
                        try {
                            // This repeats the lookup from above only to learn which overload was
                            // chosen.
                            provider.javaClass.getMethod("getPackages", String::class.java)
                            true
                        } catch (_: NoSuchMethodException) {
                            false
                        }
                    if (hasStringParam) {
                        // Try to get square_client_id from BuildConfig or resources
                        val squareClientId =
                            try {
                                val buildConfigClass = BuildConfig::class.java
                                val field = buildConfigClass.getField("squareClientId")
                                // A null or non-String field value becomes an empty string, and
                                // the resource fallback is not tried in that case.
                                field.get(null) as? String ?: ""
                            } catch (_: Exception) {
                                // Try to get from string resources
                                try {
                                    val stringId = context.resources.getIdentifier("square_client_id", "string", "com.alrolio")
                                    // getIdentifier returns 0 when no such string resource exists
                                    // in the com.alrolio package.
                                    if (stringId != 0) context.resources.getString(stringId) else ""
                                } catch (_: Exception) {
                                    ""
                                }
                            }
                        try {
                            method.invoke(provider, squareClientId)
                        } catch (_: NoSuchMethodException) {
                            // Fall back to invoking without arguments
                            method.invoke(provider)
                        }
                    } else {
                        method.invoke(provider)
                    }
                }

            (result as? List<*>)?.filterIsInstance<ReactPackage>() ?: emptyList()
        } catch (e: Exception) {
            // Reflection failures and exceptions thrown inside getPackages, which invoke wraps,
            // are caught here, so callers only see an empty list.
            SentryLogcatAdapter.w("DynamicFeaturePackageRegistry", "Failed to invoke getPackages", e)
            emptyList()
        }

    fun isFeatureClassLoadable(featureName: String): Boolean =
        try {
            // Class.forName also initializes the class, so this check runs its static
            // initializers.
            Class.forName(getProviderClassName(featureName))
            true
        } catch (_: ClassNotFoundException) {
            false
        }

    /**
     * Only names from the fixed table are checked, so features that rely on the naming rule are
     * not discovered here.
     */
    fun discoverBundledFeatures(): Set<String> =
        providerClassMapping.keys
            .filter { isFeatureClassLoadable(it) }
            .toSet()

    /**
     * Each installed feature is loaded on its own, so one failing provider does not stop the
     * others.
     */
    fun loadAllInstalledFeaturePackages(): List<ReactPackage> =
        getInstalledFeatureModules()
            .flatMap { featureName -> loadPackagesForFeature(featureName) }

    private fun getInstalledFeatureModules(): List<String> {
        // Only modules whose name starts with feature_ are passed on, and other installed modules
        // are ignored.
        val splitInstallManager = SplitInstallManagerFactory.create(context)
        return splitInstallManager
            .getInstalledModules()
            .filter { it.startsWith("feature_") }
    }
}
