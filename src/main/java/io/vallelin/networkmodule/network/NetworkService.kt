/*
 * Provides one shared networking service per process, bundling settings, preferences, a library
 * module and several data repositories. The companion keeps that shared instance. `get` fails
 * until some initializer has stored an instance. `getOrInitialize` and `initializeIfNeeded` create
 * an instance only when none exists, `initialize` refuses when one exists, and `forceInitialize`
 * replaces it every time. Every companion function is synchronized on the companion, so their
 * checks and assignments do not interleave with one another.
 */
package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.network.modules.LibraryModule
import io.vallelin.networkmodule.network.networking.beacon.BeaconRepository
import io.vallelin.networkmodule.network.networking.event.EventsRepository
import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.networkmodule.network.networking.location.LocationRepository
import io.vallelin.networkmodule.network.networking.setting.SettingRepository
import io.vallelin.networkmodule.network.networking.signalframe.SignalFrameRepository
import io.vallelin.utils.core.persistence.SharedPreferences

interface NetworkService {

    var sharedPreferences: SharedPreferences
    val networkSettings: NetworkSettings
    val libraryModule: LibraryModule
    val locationsRepository: LocationRepository
    val settingRepository: SettingRepository
    val beaconRepository: BeaconRepository
    val signalFrameRepository: SignalFrameRepository
    val ipv4Repository: Ipv4Repository
    val eventsRepository: EventsRepository
    /**
     * Rebuilds the components from a new configuration and returns the service; the implementation
     * returns the same object rather than a new one.
     */
    fun reinitialize(config: NetworkSettings, debug: Boolean): NetworkService

    companion object {

        private const val CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT =
            "Client is not yet initialized. Please call NetworkService.initialize(context,networkSettings)"

        /**
         * Volatile so that a thread reading the instance sees the latest one stored;
         * `NetworkServiceImpl`'s own `init` also assigns it, not only the functions below.
         */
        @Volatile
        var INSTANCE: NetworkService? = null

        @Synchronized
        fun get(): NetworkService {
            // Throws instead of creating an instance, because no settings are available here to
            // build one from.
            return INSTANCE ?: throw IllegalStateException(
                CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT)
        }

        /**
         * By default initializeIfNeeded = getOrInitialize
         */
        @Synchronized
        fun getOrInitialize(networkSettings: NetworkSettings,
                            debug: Boolean): NetworkService =

            INSTANCE
                ?: NetworkServiceImpl(networkSettings = networkSettings, debug = debug).also { INSTANCE = it }

        /**
         * Only delegates, so it behaves exactly like `getOrInitialize`.
         */
        @Synchronized
        fun initializeIfNeeded(networkSettings: NetworkSettings,
                               debug: Boolean): NetworkService =

            getOrInitialize(networkSettings, debug)

        @Synchronized
        @Throws(IllegalStateException::class)
        fun initialize(networkSettings: NetworkSettings,
                       debug: Boolean): NetworkService =

            if (isInitialized()) {
                // For example, calling this after `getOrInitialize` has already run fails here;
                // `forceInitialize` is the way to replace an existing instance.
                throw IllegalStateException("Already initialized.")
            } else {
                forceInitialize(networkSettings, debug)
            }

        /**
         * Replaces any existing instance unconditionally; the previous one is only dropped from
         * `INSTANCE`.
         */
        @Synchronized
        fun forceInitialize(networkSettings: NetworkSettings,
                            debug: Boolean): NetworkServiceImpl =

            NetworkServiceImpl(networkSettings = networkSettings, debug = debug)
                .also { INSTANCE = it }

        @Synchronized
        fun isInitialized(): Boolean = INSTANCE != null

        @Synchronized
        fun isNotInitialized(): Boolean = !isInitialized()
    }
}
