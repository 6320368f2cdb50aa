/*
 * Builds the shared network dependencies for consent modules from ConsentNetworkSettings and a
 * debug flag. The lazy properties form a chain: gson feeds serializer, which feeds encoderHelper,
 * and gson also goes into baseModuleSettingsImpl. Each lazy value is built on first access and
 * reused after that.
 */
package io.vallelin.consent.network.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.utils.EncoderHelper
import io.vallelin.consent.network.utils.GsonSerializer
import io.vallelin.consent.network.utils.provideConsentInterfacesAdapterMap
import io.vallelin.consent.network.utils.registerTypeAdapterMap
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.core.modules.base.BaseModuleSettingsImpl
import io.vallelin.utils.core.serialization.Serializer
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

class SharedModule(
        val consentNetworkSettings: ConsentNetworkSettings,
        val debug: Boolean
) {
    /**
     * These four values are read once, when SharedModule is constructed.
     */
    val gzipInterceptor: Interceptor = consentNetworkSettings.gzipInterceptor
    val interceptors: List<Interceptor> = consentNetworkSettings.interceptors
    val apiKey: String = consentNetworkSettings.apiKey
    val timeouts: OkHttpTimeouts = consentNetworkSettings.timeouts

    /**
     * Lenient parsing accepts malformed JSON, and NaN or Infinity are written out rather than
     * rejected.
     */
    val gson: Gson by lazy { GsonBuilder()
            .setLenient()
            .serializeSpecialFloatingPointValues()
            .registerTypeAdapterMap(provideConsentInterfacesAdapterMap())
            .create()
    }

    val serializer: Serializer by lazy {
        GsonSerializer(gson)
    }

    val encoderHelper: EncoderHelper by lazy {
        EncoderHelper(serializer)
    }

    // Headers marking the request payload as encoded and carrying the API key
    val encodedMapHeader: Map<String, String> by lazy {
        mapOf("x-data-enc" to "true", "x-api-key" to apiKey)
    }

    /**
     * apiKeyName uses the same header name as encodedMapHeader. enableHttpLogger is true whatever
     * debug is, and only debugModeEnabled follows the flag.
     */
    val baseModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        BaseModuleSettingsImpl(
                apiKeyName = "x-api-key",
                apiKey = apiKey,
                interceptors = interceptors,
                timeouts = timeouts,
                enableHttpLogger = true,
                gzipInterceptor = gzipInterceptor,
                gson = gson,
                debugModeEnabled = debug,
                retrofitBuilderBaseUrl = consentNetworkSettings.provideRetrofitBuilderBaseUrl(),
                baseUrlContract = consentNetworkSettings
        )
    }

    /**
     * Each call returns a new interceptor. It logs headers only when debug is true and nothing
     * otherwise.
     */
    fun provideHeaderInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply { level = if (debug) HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.NONE }
    }

    /**
     * Like provideHeaderInterceptor, but it logs full bodies when debug is true.
     */
    fun provideBodyInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply { level = if (debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE }
    }
}
