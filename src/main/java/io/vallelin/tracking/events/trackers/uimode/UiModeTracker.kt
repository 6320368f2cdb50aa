/*
 * Polls for car mode. provideEntityOrNull builds a UI_MODE_TYPE_CAR entity only while the device
 * reports car mode, and returns null otherwise. saveEvent stores the entity through the base
 * tracker, then passes it to the optional listener and notifies ListenerManager.
 */
package io.vallelin.tracking.events.trackers.uimode

import android.content.Context

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.xLog

class UiModeTracker(
    context: Context,
    trackingDatabase: TrackingDatabase,
    delayIntervalMillis: Long,
    override val dbEntityListener: DbEntityListener?
) : BaseEventEntityIntervalTracker(
    delayIntervalMillis = delayIntervalMillis,
    trackingDatabase = trackingDatabase
) {

    override val trackerType = TrackerType.UI_MODE_TRACKER

    /**
     * Keeping the application context means the tracker holds no reference to a shorter-lived
     * context passed by the caller.
     */
    private val appContext = context.applicationContext

    override suspend fun provideEntityOrNull(): SimpleEventEntity? {
        // When the device is not in car mode this returns null, so that call produces no event.
        return if (UiModeHelper.isInCarMode(appContext)) {

            SimpleEventEntity(
                eventName = EventName.UI_MODE_TYPE_CAR.name,
                sourceOfEvent = trackerType.name
            )

        } else null
    }

    /**
     * Unlike the receiver tracker, the database write through super comes before the listener.
     * Each step has its own runCatching, so a failed insert does not stop the two notifications.
     */
    override suspend fun saveEvent(entity: SimpleEventEntity) {

        runCatching {
            super.saveEvent(entity)
        }
            .onFailure { xLog.d(it) }
            .onSuccess { xLog.d("Success") }

        runCatching {
            dbEntityListener?.onDbEntity(entity)
        }
            .onFailure { xLog.d(it) }

        runCatching {
            ListenerManager.notifyAllEventName(EventName.valueOf(entity.eventName))
        }
            .onFailure { xLog.d(it) }

    }

}
