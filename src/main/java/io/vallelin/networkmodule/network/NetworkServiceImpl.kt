/*
 * Builds the concrete service. Construction runs `init`, which stores the settings, creates a
 * `LibraryModule` from them and the preferences, copies that module's repositories into the
 * exposed properties, and registers the object as the shared `NetworkService` instance.
 * `reinitialize` repeats the same steps on the existing object, so holders of this reference see
 * the new repositories.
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

class NetworkServiceImpl(
    /**
     * Exposing NetworkSettings
     */
    @Volatile
    override var networkSettings: NetworkSettings,
    override var sharedPreferences: SharedPreferences = networkSettings.sharedPreferences,
    debug: Boolean): NetworkService {

    /**
     * Assigned in `init`, which the constructor's init block calls, so these are set before the
     * object is returned.
     */
    override lateinit var libraryModule: LibraryModule
    override lateinit var locationsRepository: LocationRepository
    override lateinit var settingRepository: SettingRepository
    override lateinit var beaconRepository: BeaconRepository
    override lateinit var signalFrameRepository: SignalFrameRepository
    override lateinit var ipv4Repository: Ipv4Repository
    override lateinit var eventsRepository: EventsRepository

    @Synchronized
    override fun reinitialize(config: NetworkSettings, debug: Boolean): NetworkService {

        init(config, debug)

        return this
    }

    @Synchronized
    fun init(networkSettings: NetworkSettings,
             debug: Boolean) {

        // Expose networkSettings
        this.networkSettings = networkSettings

        // Expose LibraryModule
        libraryModule = LibraryModule.initialize(networkSettings, sharedPreferences, debug)

        locationsRepository = libraryModule.locationsRepository
        settingRepository = libraryModule.settingRepository
        beaconRepository = libraryModule.beaconRepository
        // The signal-frame repository is taken from the module's `wirelessRegistryRepository`
        // property.
        signalFrameRepository = libraryModule.wirelessRegistryRepository
        ipv4Repository = libraryModule.ipv4Repository
        eventsRepository = libraryModule.eventsRepository

        // Expose NetworkService
        NetworkService.INSTANCE = this
    }

    /**
     * Runs during construction, so even an instance built directly, without the companion
     * functions, replaces `NetworkService.INSTANCE`.
     */
    init {
        init(networkSettings, debug = debug)
    }
}
