/*
 * Records a simple event by handing the entity to the listener in the running EventService's
 * settings, if there is one, and then writing it to the tracking database with insert-or-replace.
 */
package io.vallelin.tracking.events.trackers

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.persistence.db.TrackingDatabase

internal object EventHelper {

    fun insert(
        trackingDatabase: TrackingDatabase,
        eventName: EventName,
        sourceOfEvent: String,
        eventEntity: SimpleEventEntity = SimpleEventEntity(eventName = eventName.name, sourceOfEvent = sourceOfEvent)
    ) {
    
        // The chain of nullable calls makes the listener optional: with no service, settings or
        // listener, nothing is notified and the entity is still stored.
        EventService.getOrNull()?.eventServiceSettings?.dbEntityListener?.onDbEntity(eventEntity)

        trackingDatabase.simpleEventDao().insertOrReplace(eventEntity)
    }
    
}
