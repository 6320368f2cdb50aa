/*
 * Hands out the shared EventService after making sure it runs with settings built from the app
 * configuration. Constructing the entity calls the companion check, which reinitializes a live
 * service or initializes a new one; get then returns the singleton.
 */
package io.vallelin.locs.finder.events

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.EventServiceSettings
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract

class EventServiceEntity(context: Context) : IEntity<EventService> {

    init {
        ensureEventServiceInitialization(context)
    }

    override fun get(): EventService = EventService.get() as EventService

    companion object {

        /**
         * Synchronized, so concurrent callers cannot both find the service uninitialized and
         * initialize it twice.
         */
        @Synchronized
        fun ensureEventServiceInitialization(
            context: Context,
            eventServiceSettings: EventServiceSettings =
                MainConfigUtil.createEventServiceSettings(context),
            debug: Boolean = context.resources.getBoolean(R.bool.xm_consent_debug)
        ) {
            if (EventService.isInitialized()) {
                EventService.get().reinitialize(eventServiceSettings as EventServiceSettingsContract)
            } else {
                EventService.initialize(context, eventServiceSettings)
            }
        }

    }

}
