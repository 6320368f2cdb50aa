/*
 * Loads tracked events and aggregations from the tracking database, turns them into Gson tree maps
 * and passes them to the event API, reporting the ids that were sent through callbacks. The
 * settings object supplies the tracked names, row limits, the API and the unique-id provider. For
 * aggregations, sendTrackedAggregationsIfNeeded first copies aggregations of past days into the
 * aggregation table, then sends unsent rows and marks them sent only inside the API's success
 * callback. Both send paths call onSuccess with an empty list, without a network call, when
 * nothing is left to send.
 */
package io.vallelin.tracking.events

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.LongSerializationPolicy

import io.vallelin.tracking.core.events.models.contracts.EventContract
import io.vallelin.tracking.core.events.models.contracts.IdAggregationContract
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.contracts.updateUniqueIdIfNeeded
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.events.contracts.EventApiContract
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.time.DateUtils

/**
 * appContext defaults to the application context of the given context and is what the unique-id
 * provider receives.
 */
internal class EventNetworking(
    context: Context,
    private val appContext: Context = context.applicationContext,
    override val eventServiceSettings: EventServiceSettingsContract,
    override val eventApiContract: EventApiContract = eventServiceSettings.eventApiContract,
    override val trackingDatabase: TrackingDatabase
) : EventNetworkingContract {

    /**
     * Long values are written as JSON strings, so after the round trip into LinkedTreeMap an id
     * such as 42 arrives as "42" rather than as a Double, which would lose precision above 2^53.
     */
    val gson: Gson = GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create()

    override fun loadEvents(eventName: EventName): List<IdContract> {
        return eventName.provideEvents(trackingDatabase, eventServiceSettings.eventLimit)
    }

    override fun loadAggregations(aggregationName: AggregationName): List<IdAggregationContract> {
        return aggregationName.provideAggregations(trackingDatabase, eventServiceSettings.aggregationLimit)
    }

    override fun loadAllTrackedEvents(): List<IdContract> {
        val events = mutableListOf<IdContract>()
        // Each tracked name is queried with eventLimit separately, so the merged list can exceed
        // it: three names with a limit of 100 can give up to 300 entries.
        eventServiceSettings.trackedEvents.forEach { events.addAll(loadEvents(it)) }
        return events
    }

    override fun loadAllTrackedAggregations(): List<IdAggregationContract> {
        val events = mutableListOf<IdAggregationContract>()
        eventServiceSettings.trackedAggregations.forEach { events.addAll(loadAggregations(it)) }
        return events
    }

    override fun sendAllTrackedEvents(onSuccess: (List<Long>) -> Unit, onError: (Throwable) -> Unit) {
        sendEventsOverNetwork(loadAllTrackedEvents(), onSuccess, onError)
    }

    override fun sendAllTrackedAggregations(onSuccess: (List<Long>) -> Unit, onError: (Throwable) -> Unit) {
        sendAggregationsOverNetwork(loadAllTrackedAggregations(), onSuccess, onError)
    }

    override fun sendEventsOverNetwork(
        entities: List<IdContract>,
        onSuccess: (List<Long>) -> Unit,
        onError: (Throwable) -> Unit
    ) {

        // Entries that are not EventContract are dropped. The provider is asked once per event,
        // and updateUniqueIdIfNeeded may change the event in place before its uniqueId is checked.
        // Events still lacking an id are neither sent nor reported as sent.
        val eventEntityContracts = entities.filterIsInstance<EventContract>().filter {
            it.updateUniqueIdIfNeeded(eventServiceSettings.uniqueIdProvider.provideUniqueId(appContext))

            it.uniqueId.isNotEmpty()
        }

        if (eventEntityContracts.isEmpty()) {
            onSuccess(emptyList())
            return
        }

        eventApiContract.sendEvents(
            eventEntityContracts.toLinkedTreeMapList(gson),
            onSuccess = { onSuccess(eventEntityContracts.map { it.id }) },
            onError = onError
        )
    }

    override fun sendAggregationsOverNetwork(
        aggregationList: List<IdAggregationContract>,
        onSuccess: (List<Long>) -> Unit,
        onError: (Throwable) -> Unit
    ) {

        val linkedTreeMapList = aggregationList.toLinkedTreeMapAggregations(gson)

        if (linkedTreeMapList.isEmpty()) {
            onSuccess(emptyList())
            return
        }

        eventApiContract.sendEvents(
            linkedTreeMapList,
            onSuccess = { onSuccess(aggregationList.mapNotNull { it.ids }.flatten()) },
            onError = onError
        )
    }

    override fun updateAggregationEventEntityTable(aggregationName: AggregationName) {

        // Today's date key, in the same format as yearMonthDay, so the comparison below can leave
        // out the day still being counted.
        val yearMonthDay = DateUtils.formatDayMonthYear(System.currentTimeMillis())
        val aggregationEventEntities = loadAggregations(aggregationName)
        // Aggregations that are not AggregatedEventContract give null and are skipped.
        val aggregationEntities = aggregationEventEntities.mapNotNull { it.toAggregationEntityOrNull() }
        // Only aggregations of days other than today are stored
        val toInsertOrUpdate = aggregationEntities.filter { it.yearMonthDay != yearMonthDay }

        trackingDatabase.aggregationDao().insertOrIgnore(toInsertOrUpdate)
    }

    override fun updateTrackedAggregationsInTable() {
        eventServiceSettings.trackedAggregations.forEach { aggregationName ->
            updateAggregationEventEntityTable(aggregationName)
        }
    }

    override fun sendTrackedAggregationsIfNeeded(onSuccess: (List<Long>) -> Unit, onError: (Throwable) -> Unit) {

        // Runs first so that days which ended since the last call are in the table before unsent
        // rows are loaded.
        updateTrackedAggregationsInTable()

        sendAggregationsOverNetwork(
            trackingDatabase.aggregationDao().loadUnsentEntities(eventServiceSettings.aggregationLimit),
            onSuccess = {
                trackingDatabase.aggregationDao().updateAsSent(*it.toLongArray())
                onSuccess(it)
            },
            onError = { onError(it) }
        )
    }
}
