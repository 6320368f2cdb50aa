/*
 * Adapts the event listener to simple events. It supplies the channel and database that the base
 * listener declares, and it stores events with insert-or-replace.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.ChannelElement
import kotlinx.coroutines.channels.Channel

abstract class BaseEventEntityListener : BaseEventListener<SimpleEventEntity> {

    /**
     * Both properties are set in the constructor. The channel defaults to a buffered channel when
     * none is passed in.
     */
    override val channel: Channel<ChannelElement<*>>
    override val trackingDatabase: TrackingDatabase

    constructor(
        channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED),
        trackingDatabase: TrackingDatabase
    ) : super(trackingDatabase) {
        this.channel = channel
        // The database goes to super and is also assigned here, because this class overrides the
        // property.
        this.trackingDatabase = trackingDatabase
    }

    /**
     * This is an identity hook. onElementReceived passes every element through it once, before
     * saveEvent stores the result.
     */
    override suspend fun interceptEvent(eventEntity: SimpleEventEntity): SimpleEventEntity {
        return eventEntity
    }

    /**
     * This stores the entity exactly as given. Unlike the interval tracker's saveEvent, it does
     * not call interceptEvent itself.
     */
    override suspend fun saveEvent(eventEntity: SimpleEventEntity) {
        trackingDatabase.simpleEventDao().insertOrReplace(eventEntity)
    }

}
