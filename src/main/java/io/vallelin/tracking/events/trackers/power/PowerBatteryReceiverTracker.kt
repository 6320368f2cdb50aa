/*
 * Listens for power connect and disconnect broadcasts through its base receiver, turns each intent
 * into an Element holding a PowerEventEntity built by PowerBatteryHelper, and saves events. Saving
 * always runs three steps in order: notify dbEntityListener, store the entity returned by
 * interceptEvent through the power event DAO, then notify ListenerManager of the power event type.
 * Each step sits in its own try, so a failure in one never stops the steps after it. The default
 * channel is buffered and the default database is the shared TrackingDatabase instance.
 */
package io.vallelin.tracking.events.trackers.power

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventsBroadcastReceiverChannelElementListener
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.coroutines.base.Element
import io.vallelin.utils.logging.xLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel

class PowerBatteryReceiverTracker(context: Context,
                                 broadcastReceiverScope: CoroutineScope = GlobalScope,
                                 override val intentFilter: IntentFilter =
                                         IntentFilter(Intent.ACTION_POWER_DISCONNECTED)
                                             .apply {
                                                 /**
                                                  * Registering both actions makes plugging in and
                                                  * unplugging each deliver an intent to this
                                                  * receiver.
                                                  */
                                                 addAction(Intent.ACTION_POWER_CONNECTED)
                                             },
                                 override val channel: Channel<ChannelElement<*>> =
                                         Channel(Channel.BUFFERED),
                                 override val trackingDatabase: TrackingDatabase =
                                         TrackingDatabase.getInstance(context),
                                 override val dbEntityListener: DbEntityListener?) :
        BaseEventsBroadcastReceiverChannelElementListener<PowerEventEntity>(context, broadcastReceiverScope),
                EventTrackerContract<PowerEventEntity> {


    override suspend fun saveEvent(entity: PowerEventEntity) {
        xLog.d("saveEvent $entity")

        try {
            xLog.d("Will notify dbEntityListener of $entity")
            // The listener gets the entity as received, before interception, and any exception it
            // throws is swallowed without logging.
            dbEntityListener?.onDbEntity(entity)
        } catch (throwable: Throwable) {}

        try {

            // Only the intercepted entity is stored; insertOrReplace replaces a row that has a
            // matching key instead of failing.
            trackingDatabase.powerEventDao().insertOrReplace(interceptEvent(entity))

            xLog.d("Success saving $entity")

        } catch (throwable: Throwable) {
            xLog.d(throwable)
        }

        try {

            val powerEventType = entity.powerEventType
            xLog.d("Will notify ListenerManager of $powerEventType")
            // Runs even when the insert failed, so listeners may hear of an event that was never
            // stored.
            ListenerManager.notifyAllPowerEventType(powerEventType)

        } catch (throwable: Throwable) {
            xLog.d("Failed to notify via listener manager: $throwable")
        }
    }

    // Keeps this receiver apart from the interval tracker, which reports
    // POWER_BATTERY_EVENT_TRACKER.
    override val trackerType: TrackerType
        get() = TrackerType.POWER_BATTERY_RECEIVER_TRACKER

    /**
     * Convenience method to convert intent -> Element
     *
     * @param intent Intent?
     * @return Element<Entity>?
     */
    override fun convertOrNull(intent: Intent?): Element<PowerEventEntity>? {
        // A null intent returns null without calling the helper.
        return if (intent != null) {

            val entity = PowerBatteryHelper
                    .convertToPowerEntityOrNull(appContext, intent, provideSourceOfEvent())

            xLog.d("convertToPowerEntityOrNull = $entity")

            // When the helper cannot build an entity, no Element is produced, so that intent
            // yields no event.
            val result = if (entity != null) Element(entity)
            else null

            xLog.d("$result")
            result
        }
        else null
    }

}
