/*
 * Uploads unsent tracked aggregations once per work run: doWork blocks the calling thread, looks
 * up the event service and its networking contract, and ends quietly if either is null, then the
 * extension refreshes, loads and sends one batch.
 */
package io.vallelin.locs.work.workers.event

import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.work.WorkContract
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class EventWork : WorkContract {

    override fun doWork() = runBlocking {
        val eventService: EventService = EntityFinder.getEventServiceOrNull() ?: return@runBlocking

        val eventNetworkingContract = eventService.eventNetworkingContract
            ?: return@runBlocking

        eventNetworkingContract.sendTrackedAggregationsIfNeeded()
    }

    suspend fun EventNetworkingContract.sendTrackedAggregationsIfNeeded() {
        // Runs before the query so the load below reads the table after this update.
        updateTrackedAggregationsInTable()

        val trackedAggregations = trackingDatabase
            .aggregationDao()
            .loadUnsentEntities(eventServiceSettings.aggregationLimit)

        if (trackedAggregations.isEmpty()) return

        // Bridges the callback API into a suspend call: success marks the returned ids as sent
        // before resuming, and failure resumes with the throwable, which propagates out of doWork.
        suspendCancellableCoroutine<Unit> { continuation ->

            sendAggregationsOverNetwork(trackedAggregations, { entityIds ->

                val aggregationDao = trackingDatabase.aggregationDao()
                aggregationDao.updateAsSent(*entityIds.toLongArray())

                continuation.resume(Unit)

            }, { throwable ->
                continuation.resumeWithException(throwable)
            })
        }
    }
}
