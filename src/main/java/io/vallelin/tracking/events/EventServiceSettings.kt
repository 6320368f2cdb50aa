package io.vallelin.tracking.events

import android.content.Context
import io.vallelin.location.BroadcastReceiverConfig
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.UniqueIdProviderContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract

/**
 * Settings that control which trackers, events and aggregations are recorded.
 *
 * @param enabled: Boolean
 * @param passiveLocReqAndroid10Enabled: Boolean
 * @param locationManagerEnabled: Boolean
 * @param enabledTrackers: List<TrackerType>, checked by [isTrackerEnabled]
 * @param trackedEvents: List<EventName>, checked by [isTracked]
 * @param trackedAggregations: List<AggregationName>, checked by [isTracked]
 * @param powerIntervalMillis: Long
 * @param uiModeTrackerIntervalMillis: Long
 * @param uniqueIdProvider: UniqueIdProviderContract
 * @param eventApiContract: EventApiContract
 * @param eventLimit: Long, defaults to 100
 * @param aggregationLimit: Long, defaults to 100
 * @param passiveLocationEventManagerBroadcastReceiverConfig: BroadcastReceiverConfig
 * @param dbEntityListener: DbEntityListener, optional
 * @param inMemoryIntervalMillis: Long
 * @param minJobInfoCount: Int
 * @param jobInfoTrackerIntervalMillis: Long
 * @param jobSchedulerHelperContract: JobSchedulerHelperContract
 */
data class EventServiceSettings (
        override val enabled: Boolean,
        override val passiveLocReqAndroid10Enabled: Boolean,
        override val locationManagerEnabled: Boolean,
        override val enabledTrackers: List<TrackerType>,
        override val trackedEvents: List<EventName>,
        override val trackedAggregations: List<AggregationName>,
        override val powerIntervalMillis: Long,
        override val uiModeTrackerIntervalMillis: Long,
        override val uniqueIdProvider: UniqueIdProviderContract<Context>,
        override val eventApiContract: EventApiContract,
        override val eventLimit: Long = 100L,
        override val aggregationLimit: Long = 100L,
        override val passiveLocationEventManagerBroadcastReceiverConfig: BroadcastReceiverConfig,
        override val dbEntityListener: DbEntityListener?,
        override val inMemoryIntervalMillis: Long,
        override val minJobInfoCount: Int,
        override val jobInfoTrackerIntervalMillis: Long,
        override val jobSchedulerHelperContract: JobSchedulerHelperContract): EventServiceSettingsContract {

    /**
     * Membership is an equality scan of trackedEvents, so an empty list tracks no event and
     * repeated entries change nothing. The enabled flag is not consulted here.
     */
    override fun isTracked(eventName: EventName): Boolean = eventName in trackedEvents

    /**
     * Picked by argument type at compile time. An aggregation counts only if its name is in
     * trackedAggregations, independent of trackedEvents and of enabled.
     */
    override fun isTracked(aggregationName: AggregationName): Boolean = aggregationName in trackedAggregations

    /**
     * Reads only enabledTrackers, so an empty list turns off every tracker, and the enabled flag
     * has to be checked separately.
     */
    override fun isTrackerEnabled(trackerType: TrackerType): Boolean = trackerType in enabledTrackers

}
