/*
 * Polls battery state on the interval given by delayIntervalMillis through
 * BaseEventIntervalTracker, building a fresh PowerEventEntity on each call from PowerBatteryHelper
 * readings. Saving notifies dbEntityListener, writes the entity unchanged to the power event DAO,
 * then notifies ListenerManager.
 */
package io.vallelin.tracking.events.trackers.power

import android.content.Context

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.xLog

class PowerBatteryTracker(
        val context: Context,
        trackingDatabase: TrackingDatabase,
        override val delayIntervalMillis: Long,
        override val dbEntityListener: DbEntityListener?
    ) : BaseEventIntervalTracker<PowerEventEntity>(delayIntervalMillis, trackingDatabase) {

    /**
     * Abstract method to override, to provide [PowerEventEntity]
     *
     * @return PowerEventEntity?
     */
    override suspend fun provideEntityOrNull(): PowerEventEntity {
        // Each reading is taken at call time; the percentage reads through applicationContext,
        // while the other readings use the given context.
        return PowerEventEntity(
                batteryPercentage = PowerBatteryHelper.provideCurrentBatteryPercentage(context.applicationContext),
                powerEventType = PowerBatteryHelper.provideCurrentPowerState(context),
                batteryEventType = PowerBatteryHelper.provideBatteryEventType(context),
                sourceOfEvent = provideSourceOfEvent()
        )
    }

    override suspend fun saveEvent(entity: PowerEventEntity) {
        try {
            dbEntityListener?.onDbEntity(entity)
        } catch (throwable: Throwable) {}

        try {

            // Stores the entity directly, without calling interceptEvent, which here returns its
            // input unchanged anyway.
            trackingDatabase.powerEventDao().insertOrReplace(entity)
            xLog.d("Success")

        } catch (throwable: Throwable) {
            xLog.d(throwable)
        }
        // Unlike the two steps above, this call is outside a try, so an exception from it reaches
        // the caller of saveEvent.
        ListenerManager.notifyAllPowerEventType(entity.powerEventType)
    }

    override suspend fun interceptEvent(entity: PowerEventEntity): PowerEventEntity {
        return entity
    }

    override val trackerType: TrackerType
        get() = TrackerType.POWER_BATTERY_EVENT_TRACKER

}
