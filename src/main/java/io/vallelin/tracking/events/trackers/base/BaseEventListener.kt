/*
 * Saves each element the channel listener delivers, after passing it through interceptEvent.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class BaseEventListener<ENTITY>(
    override val trackingDatabase: TrackingDatabase
) : BaseChannelElementListener<ENTITY>(), EventTrackerContract<ENTITY> {

    /**
     * coroutineScope waits for the launched save, so this returns only once saveEvent finishes,
     * and a failure in it reaches the caller.
     */
    override suspend fun onElementReceived(element: ENTITY) {
        coroutineScope {
            launch { saveEvent(interceptEvent(element)) }
        }
    }
}
