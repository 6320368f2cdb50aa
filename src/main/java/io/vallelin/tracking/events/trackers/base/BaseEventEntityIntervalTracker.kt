/*
 * Adapts the interval tracker to simple events. Each saved event first passes through
 * interceptEvent, which returns it unchanged by default, and the result is stored in the
 * simple-event table with insert-or-replace.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase

abstract class BaseEventEntityIntervalTracker : BaseEventIntervalTracker<SimpleEventEntity> {

    constructor(
        delayIntervalMillis: Long,
        trackingDatabase: TrackingDatabase
    ) : super(delayIntervalMillis, trackingDatabase)

    /**
     * Subclasses can override this to change or replace the entity before saveEvent stores it.
     */
    override suspend fun interceptEvent(eventEntity: SimpleEventEntity): SimpleEventEntity {
        return eventEntity
    }

    override suspend fun saveEvent(eventEntity: SimpleEventEntity) {
        trackingDatabase.simpleEventDao().insertOrReplace(interceptEvent(eventEntity))
    }

}
