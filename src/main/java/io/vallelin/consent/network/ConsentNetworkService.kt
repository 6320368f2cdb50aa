/*
 * Builds a consent network service from one settings object by wiring a shared module, the consent
 * API, a serializer, a cached repository and a ConsentHelper. Construction runs init, which
 * rebuilds the repository and helper and then stores the service in the companion's INSTANCE. As a
 * result, whichever service was built or reinitialized most recently becomes the shared one.
 * Companion functions read, create or replace that shared service; get throws when there is none,
 * while the OrNull variants return null. Instance methods lock on the service object and companion
 * methods lock on the companion object, so the two use different monitors.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.modules.ConsentModule
import io.vallelin.consent.network.modules.SharedModule
import io.vallelin.consent.network.repositories.ConsentRepositoryCached
import io.vallelin.consent.network.repositories.ConsentRepositoryContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ConsentNetworkService(
    @Volatile
    var networkSettings: ConsentNetworkSettings,

    @Volatile
    var debug: Boolean,

    val fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
) {

    /**
     * Declared lateinit, but init assigns it during construction, so it is set before the
     * constructor returns.
     */
    lateinit var consentHelper: ConsentContract

    internal lateinit var consentRepository: ConsentRepositoryContract

    init {
        // Passes the constructor values into init, so constructing any service, even outside the
        // companion factories, overwrites INSTANCE with it.
        init(networkSettings, this.debug, fallbackGeocoderAddress)
    }

    @Synchronized
    fun reinitialize(
        config: ConsentNetworkSettings,
        debug: Boolean,
        fallbackGeocoderAddress: GeocoderAddress = this.fallbackGeocoderAddress
    ): ConsentNetworkService {
        // Builds a new ConsentRepositoryCached, so recommended UI info cached in the previous
        // repository is not carried over to the new one.
        init(config, debug, fallbackGeocoderAddress)
        return this
    }

    @Synchronized fun init(
        consentNetworkSettings: ConsentNetworkSettings,
        debug: Boolean,
        fallbackGeocoderAddress: GeocoderAddress
    ) {
        // Assigned first because the ConsentHelper arguments below read from networkSettings
        // rather than from the parameter.
        this.networkSettings = consentNetworkSettings
        this.debug = debug

        val module = SharedModule(consentNetworkSettings, debug)
        val consentApi = ConsentModule(module).getApi()
        val serializer = module.getSerializer()

        consentRepository = ConsentRepositoryCached(consentApi, consentNetworkSettings, serializer)

        // Every helper setting comes from the settings object just stored; only the fallback
        // address comes from the caller.
        consentHelper = ConsentHelper(
            consentRepository,
            networkSettings.providersContract,
            module.getSerializer(),
            networkSettings.consentSharedPreferences,
            networkSettings.preventSubmitSameConsent,
            networkSettings.installationTime,
            networkSettings.useGeocoder,
            fallbackGeocoderAddress
        )

        // Publishes the service only after the repository and helper exist, so a published
        // instance never has uninitialized lateinit fields.
        INSTANCE = this
    }

    companion object {
        /**
         * Guards reads of INSTANCE in its getter, which blocks the calling thread while it waits
         * for the lock.
         */
        private val mutex = Mutex()

        /**
         * The singleton instance
         */
        @Volatile
        var INSTANCE: ConsentNetworkService? = null
            get() = runBlocking { mutex.withLock { field } }
            set(networkService: ConsentNetworkService?) { field = networkService }

        /**
         * Get the current client
         */
        @Synchronized fun get(): ConsentNetworkService {
            // Throws IllegalStateException with the message defined at the end of the companion
            // when no service has been published.
            return INSTANCE ?: throw IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)
        }

        @Synchronized fun getCachedRecommendedUiElementsOrNull(): RecommendedUiInfoResult? {
            // Returns null instead of failing when no service exists.
            return INSTANCE?.consentRepository?.getCachedRecommendedUiInfo()
        }

        @Synchronized fun setCachedRecommendedUiElementsOrNull(recommendedUiInfoResult: RecommendedUiInfoResult) {
            // Does nothing when no service exists, so the value is dropped rather than cached.
            INSTANCE?.consentRepository?.setCachedRecommendedUiInfo(recommendedUiInfoResult)
        }

        /**
         * Get the current client or null
         */
        @Synchronized fun getOrNull(): ConsentNetworkService? {
            return INSTANCE
        }

        /**
         * Get the current client or initializes a new one if the client has not yet been initialized
         */
        @Synchronized fun getOrInitialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
        ): ConsentNetworkService {
            // An existing instance is returned unchanged, and the arguments are ignored even if
            // they differ. Otherwise the constructor has already published the new service, and
            // apply assigns the same object again.
            return INSTANCE ?: ConsentNetworkService(networkSettings, debug, fallbackGeocoderAddress).apply {
                INSTANCE = this
            }
        }

        /**
         * Get the current client or initializes a new one if the client has not yet been initialized
         */
        @Synchronized fun initializeIfNeeded(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
        ): ConsentNetworkService {
            // Behaves exactly like getOrInitialize.
            return getOrInitialize(networkSettings, debug, fallbackGeocoderAddress)
        }

        /**
         * Initialize a new client
         *
         * Throws an exception if client is already initialized.
         */
        @Synchronized fun initialize(networkSettings: ConsentNetworkSettings, debug: Boolean): ConsentNetworkService {
            // A second call fails with IllegalStateException("Already initialized."). The new
            // client always gets a default GeocoderAddress.
            check(!isInitialized()) { "Already initialized." }
            return forceInitialize(networkSettings, debug)
        }

        /**
         * Initialize a new client
         *
         * Overwrites any existing client.
         */
        @Synchronized fun forceInitialize(
            networkSettings: ConsentNetworkSettings,
            debug: Boolean,
            fallbackGeocoderAddress: GeocoderAddress = GeocoderAddress()
        ): ConsentNetworkService {
            // Replaces any current instance. Callers that still hold the old service keep using
            // its own repository and helper.
            return ConsentNetworkService(networkSettings, debug, fallbackGeocoderAddress).apply {
                INSTANCE = this
            }
        }

        /**
         * Whether there is an initialized client
         * @return true if client is initialized or false otherwise
         */
        @Synchronized fun isInitialized(): Boolean {
            return INSTANCE != null
        }

        /**
         * Whether there is no initialized client
         * @return true if client is not initialized or false otherwise
         */
        @Synchronized fun isNotInitialized(): Boolean {
            return !isInitialized()
        }

        /**
         * Used by get when INSTANCE is null.
         */
        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT = "Client is not yet initialized. Please call NetworkNetworkService.initialize(context,privacyNetworkSettings)"
    }
}
