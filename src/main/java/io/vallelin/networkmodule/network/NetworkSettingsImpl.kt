/*
 * Bundles the network module's configuration into one data-class value for NetworkSettings and
 * derives Retrofit base URLs from a host domain plus the stage path segment; only the GAID key can
 * be reassigned after construction.
 */
package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.setup.Utilities
import okhttp3.Interceptor

data class NetworkSettingsImpl(
    override val apiKey: String,
    override val sharedPreferences: SharedPreferences,
    override val sharedPrefsMainConfigKey: String,
    override var sharedPrefsGaidKey: String,
    override val daysRefreshEUCountries: Int,
    override val maxIpv4AgeMinutes: Int,
    override val okHttpTimeouts: OkHttpTimeouts,
    override val interceptors: List<Interceptor>,
    override val gzipInterceptor: Interceptor,
    override val stage: String,
    override val ipv4Url: String = "https://checkip.amazonaws.com",
    override val sfUrl: String = "https://api.sdk-telemetry.example/observation/",
    override val utilities: Utilities,
    override val legacyFallbackEnabled: Boolean,
    override val baseUrlDomain: String,
    override val legacyBaseUrl: String = "legacy-gateway.example"
): NetworkSettings {
    /**
     * Exact string equality, so a domain differing from legacyBaseUrl only in letter case or a
     * trailing slash counts as non-legacy.
     */
    override fun baseUrlDomainIsLegacy(): Boolean = (baseUrlDomain == legacyBaseUrl)
    override fun provideRetrofitBuilderBaseUrl(domain: String): String = "https://$domain/${stage}/"
    /**
     * The legacy host shares the same stage path as the current domain.
     */
    override fun provideRetrofitLegacyBaseUrl() = provideRetrofitBuilderBaseUrl(legacyBaseUrl)
}
