/*
 * Records the phone entering and leaving car mode from system broadcasts. The intent filter only
 * accepts the two car-mode actions. convertOrNull turns each received Intent into an Element
 * wrapping a SimpleEventEntity named after the matching EventName. saveEvent then handles an
 * entity in three separate steps: it passes it to the optional listener, writes it to the simple
 * event table, and notifies ListenerManager by event name.
 */
package io.vallelin.tracking.events.trackers.uimode

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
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

class UiModeChannelReceiverTracker(
    context: Context,
    broadcastReceiverScope: CoroutineScope = GlobalScope,
    override val intentFilter: IntentFilter = IntentFilter().apply {
        addAction(UiModeManager.ACTION_ENTER_CAR_MODE)
        addAction(UiModeManager.ACTION_EXIT_CAR_MODE)
    },
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED),
    override val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(context),
    override val dbEntityListener: DbEntityListener?,
) : BaseEventsBroadcastReceiverChannelElementListener<SimpleEventEntity>(
    context = context,
    broadcastReceiverScope = broadcastReceiverScope
),
    EventTrackerContract<SimpleEventEntity> {

    override val trackerType = TrackerType.UI_MODE_RECEIVER_TRACKER

    // Each step has its own runCatching, so a listener that throws, a failed insert or an unknown
    // event name is swallowed and the later steps still run. The listener gets the raw entity, not
    // the result of interceptEvent.
    override suspend fun saveEvent(entity: SimpleEventEntity) {
        xLog.d("saveEvent = $entity")

        runCatching {
            dbEntityListener?.onDbEntity(entity)
        }

        runCatching {
            // The stored row is whatever interceptEvent returns, which may differ from the entity
            // passed in.
            trackingDatabase.simpleEventDao().insertOrReplace(interceptEvent(entity))

        }
            .onFailure { xLog.d(it) }
            .onSuccess { xLog.d("Success inserted $entity") }

        runCatching {
            // EventName.valueOf throws when the name matches no EventName constant; that exception
            // is caught and only logged.
            ListenerManager.notifyAllEventName(EventName.valueOf(entity.eventName))
        }
            .onFailure { xLog.d("Failed to notify via listener manager: $it")  }
    }

    // Returns null for a null intent or for any other action, so no element is produced. For
    // example, ACTION_ENTER_CAR_MODE gives an entity whose eventName is "ENTER_CAR_MODE".
    override fun convertOrNull(intent: Intent?): Element<SimpleEventEntity>? {
        xLog.d("convertOrNull = $intent")
        if(intent == null) return null
        return UiModeHelper.getCarModeOrNull(intent)?.let {
            Element(SimpleEventEntity(
                eventName = it.name,
                sourceOfEvent = provideSourceOfEvent()
            ))
        }
    }

}
