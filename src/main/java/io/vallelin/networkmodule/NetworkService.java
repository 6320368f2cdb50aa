/*
 * Builds one process-wide holder of network repositories and hands them out to callers. The
 * constructor reads a debug flag from resources, passes the context, consumer key and flag to a
 * Dagger AppModule, and lets the generated component fill the injected repository fields. init and
 * reinitialize are synchronized and write the shared static instance. get, isInitialized and the
 * repository getters read it without locking. Callers must run init or reinitialize before get or
 * any getter, or those calls throw IllegalStateException.
 */
package io.vallelin.networkmodule;

import android.content.Context;

import androidx.annotation.NonNull;

import io.vallelin.networkmodule.dagger.component.DaggerNetworkComponent;
import io.vallelin.networkmodule.dagger.module.AppModule;
import io.vallelin.networkmodule.network.beacon.BeaconRepository;
import io.vallelin.networkmodule.network.ipv4.Ipv4Repository;
import io.vallelin.networkmodule.network.location.LocationsRepository;
import io.vallelin.networkmodule.network.optant.OptantsRepository;
import io.vallelin.networkmodule.network.setting.SettingRepository;
import io.vallelin.networkmodule.network.wirelessregistry.WirelessRegistryRepository;

import javax.inject.Inject;

public class NetworkService {

    private static final String CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT =
            "Client is not yet initialized. Please call NetworkService.init()";

    /**
     * Overwritten from a resource on every construction, so the latest init or reinitialize
     * decides its value; volatile lets other threads see that write.
     */
    public static volatile boolean DEBUG = false;

    /**
     * These fields are left non-private because Dagger field injection cannot assign private
     * fields. inject(this) in the constructor fills them before the object is published.
     */
    @Inject
    LocationsRepository locationsRepository;
    @Inject
    Ipv4Repository ipv4Repository;
    @Inject
    SettingRepository settingRepository;
    @Inject
    OptantsRepository optantsRepository;
    @Inject
    BeaconRepository beaconRepository;
    @Inject
    WirelessRegistryRepository wirelessRegistryRepository;

    /**
     * Written only inside synchronized methods but read without a lock, so volatile is what makes
     * a fully constructed instance visible to get and isInitialized on other threads.
     */
    private static volatile NetworkService instance = null;

    private NetworkService(@NonNull Context context, @NonNull String consumerKey) {

        // Read before the component is built so that AppModule receives the resource value rather
        // than the previous static value.
        DEBUG = context.getResources().getBoolean(R.bool.xm_network_debug);

        DaggerNetworkComponent.builder()
                .appModule(new AppModule(context, consumerKey, DEBUG))
                .build()
                .inject(this);
    }

    public static synchronized NetworkService init(@NonNull Context context, @NonNull String consumerKey) {

        // A second init fails even with a different key; replacing the client goes through
        // reinitialize instead.
        if (instance != null) {
            throw new IllegalStateException("Client is already initialized");
        }

        instance = new NetworkService(context, consumerKey);
        return instance;

    }

    /**
     * Replaces the current instance with a newly initialized NetworkService.
     *
     * @param context the application context
     * @param consumerKey the key passed to the app module
     */
    public static synchronized void reinitialize(@NonNull Context context, @NonNull String consumerKey) {
        // There is no null check here, so this also works as a first initialization. Callers that
        // kept the previous object still use that object's repositories.
        instance = new NetworkService(context, consumerKey);
    }

    /**
     * Replaces the current instance with a newly initialized NetworkService using an empty key.
     *
     * @param context the application context
     */
    public static synchronized void reinitialize(@NonNull Context context) {
        instance = new NetworkService(context, "");
    }

    /**
     * Initializes the client with an empty key.
     */
    public static synchronized NetworkService init(@NonNull Context context) {
        if (instance != null) {
            throw new IllegalStateException("Client is already initialized");
        }
        instance = new NetworkService(context, "");
        return instance;
    }

    /**
     * Unsynchronized read; a concurrent init may finish just after this returns false.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Returns whatever the last init or reinitialize stored, so two calls can yield different
     * objects if reinitialize runs in between.
     */
    public static NetworkService get() {
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return instance;
    }

    @NonNull
    public LocationsRepository getLocationsRepository() {
        // The check tests the shared static field, not this object, so it passes once any instance
        // has been stored.
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return locationsRepository;
    }

    @NonNull
    public SettingRepository getSettingRepository() {
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return settingRepository;
    }

    @NonNull
    public OptantsRepository getOptantsRepository() {
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return optantsRepository;
    }

    @NonNull
    public BeaconRepository getBeaconRepository() {
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return beaconRepository;
    }

    @NonNull
    public WirelessRegistryRepository getWirelessRegistryRepository() {
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return wirelessRegistryRepository;
    }

    @NonNull
    public Ipv4Repository getIpv4Repository() {
        if (instance == null) {
            throw new IllegalStateException(CLIENT_NOT_INITIALIZED_PLEASE_CALL_NETWORK_SERVICE_INIT);
        }
        return ipv4Repository;
    }

}
