/*
 * Declares the battery and power helper operations: getting a battery status intent, turning an
 * intent into a PowerEventEntity or null, inserting an entity into TrackingDatabase, and reading
 * the current percentage, plugged value, power state and battery event type from a Context.
 */
package io.vallelin.tracking.events.trackers.power

import android.content.Context
import android.content.Intent

import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.persistence.db.TrackingDatabase

interface PowerBatteryHelperContract {

    /**
     * The nullable return lets a caller see that no status intent is available rather than
     * receiving a default.
     */
    fun provideBatteryStatusIntent(context: Context): Intent?

    fun convertToPowerEntityOrNull(context: Context, intent: Intent, sourceOfEvent: String?): PowerEventEntity?

    fun insert(trackingDatabase: TrackingDatabase, powerEventEntity: PowerEventEntity, sourceOfEvent: String?)

    fun provideCurrentBatteryPercentage(context: Context): Int

    fun provideExtraPluggedInt(context: Context): Int

    fun provideCurrentPowerState(context: Context): PowerEventType

    fun provideBatteryEventType(context: Context): BatteryEventType

}
