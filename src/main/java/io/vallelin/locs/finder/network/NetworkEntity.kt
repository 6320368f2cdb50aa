/*
 * Hands out the shared NetworkService after preparing the context provider and applying network
 * settings and a debug flag from resources. Construction initializes ContextProvider if needed,
 * then reinitializes a live service or starts a new one; get returns the singleton.
 */
package io.vallelin.locs.finder.network

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.networkmodule.network.NetworkSettings

class NetworkEntity(context: Context) : IEntity<NetworkService> {


    init {
        // Runs before the call below builds its default settings from context.
        ContextProvider.initIfNeeded(context)
        ensureNetworkServiceInitialization(context)
    }

    override fun get(): NetworkService = NetworkService.get()


    companion object {

        /**
         * @param [context] Android [Context].
         * @param [networkSettings] Settings for the Network Service.
         * @param [debugValue] Customize debug mode of network module.
         */
        @Synchronized
        fun ensureNetworkServiceInitialization(
            context: Context,
            networkSettings: NetworkSettings =
                MainConfigUtil.provideNetworkSettings(context) as NetworkSettings,
            debugValue: Boolean = context.resources.getBoolean(R.bool.xm_network_debug)
        ) {
            // The method is synchronized, so no other caller can interleave between this check and
            // the chosen call.
            if (NetworkService.isInitialized()) {
                NetworkService.get().reinitialize(networkSettings, debugValue)
            } else {
                NetworkService.initializeIfNeeded(networkSettings, debugValue)
            }
        }

    }

}
