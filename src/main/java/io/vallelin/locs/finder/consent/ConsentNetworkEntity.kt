/*
 * Wraps the process-wide consent network service as an `IEntity`. Constructing it initializes the
 * service, or reinitializes it if it already exists, using settings from the main config and a
 * debug flag from resources. `get()` then returns the current singleton.
 */
package io.vallelin.locs.finder.consent

import android.content.Context
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil

internal class ConsentNetworkEntity(context: Context) : IEntity<ConsentNetworkService> {

    init {
        ensureConsentServiceInitialization(context)
    }

    /**
     * Does not create the service. It relies on the initialization done in the constructor.
     */
    override fun get(): ConsentNetworkService {
        return ConsentNetworkService.get()
    }

    companion object {

        /**
         * Locks on the companion object. A second call swaps in new settings through
         * `reinitialize` instead of initializing the service a second time.
         */
        @Synchronized
        fun ensureConsentServiceInitialization(
            context: Context,
            networkSettings: ConsentNetworkSettings = MainConfigUtil.createConsentNetworkSettings(context),
            debug: Boolean = context.resources.getBoolean(R.bool.xm_consent_debug)
        ) {
            if (ConsentNetworkService.isInitialized()) {
                ConsentNetworkService.get().reinitialize(networkSettings, debug)
            } else {
                ConsentNetworkService.initialize(networkSettings, debug)
            }
        }
    }
}
