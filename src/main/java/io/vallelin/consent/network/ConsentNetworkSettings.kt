/*
 * Holds the configuration of the consent network layer: the API key, stage, interceptors,
 * timeouts, call-throttling intervals, shared preferences and feature flags. As a BaseUrlContract,
 * it builds Retrofit base URLs from a domain plus the stage and reports whether the configured
 * domain is the legacy one. The three timeout values are bundled into an OkHttpTimeouts object on
 * first access.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.core.interceptors.GzipRequestInterceptor
import io.vallelin.networkmodule.core.modules.base.BaseUrlContract
import io.vallelin.utils.core.persistence.SharedPreferences
import okhttp3.Interceptor

data class ConsentNetworkSettings(
        val apiKey: String,
        override val baseUrlDomain: String,
        val stage: String,
        val legacyBaseUrl: String = "consent-api.example",
        val gzipInterceptor: Interceptor = GzipRequestInterceptor(),
        val interceptors: List<Interceptor> = listOf(),
        val readTimeoutMillis: Long = TWENTY_SECONDS_MILLIS,
        val writeTimeoutMillis: Long = TWENTY_SECONDS_MILLIS,
        val connectTimeoutMillis: Long = TWENTY_SECONDS_MILLIS,
        val providersContract: ProvidersContract,
        val preventSubmitSameConsent: Boolean,
        val minimumDurationSinceLastRecommendedUiElementsCallMillis: Long,
        val minimumDurationSinceLastUserConsentStatusesCallMillis: Long,
        val consentSharedPreferences: SharedPreferences,
        val installationTime: Long,
        val useGeocoder: Boolean
    ) : BaseUrlContract {

    /**
     * Fixed at false whatever the constructor receives, so callers cannot turn the legacy fallback
     * on through this class.
     */
    override val legacyFallbackEnabled = false

    /**
     * Built once, on first read, from the constructor values.
     */
    val timeouts by lazy {
        OkHttpTimeouts(
            readTimeoutMillis = readTimeoutMillis,
            writeTimeoutMillis = writeTimeoutMillis,
            connectTimeoutMillis = connectTimeoutMillis
        )
    }

    /**
     * Plain string equality, so the domain counts as legacy only on an exact, case-sensitive
     * match.
     */
    override fun baseUrlDomainIsLegacy(): Boolean = baseUrlDomain == legacyBaseUrl

    override fun provideRetrofitBuilderBaseUrl(domain: String): String = String.format("https://%1\$s/%2\$s/", domain, stage)

    override fun provideRetrofitLegacyBaseUrl(): String = provideRetrofitBuilderBaseUrl(legacyBaseUrl)

}
