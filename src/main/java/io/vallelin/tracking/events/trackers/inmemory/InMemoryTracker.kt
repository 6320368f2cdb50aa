package io.vallelin.tracking.events.trackers.inmemory

import android.os.SystemClock
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.getXLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class InMemoryTracker(
    trackingDatabase: TrackingDatabase,
    delayIntervalMillis: Long,
    override val dbEntityListener: DbEntityListener?
) : BaseEventEntityIntervalTracker(
    delayIntervalMillis, trackingDatabase
){

    override val trackerType: TrackerType = TrackerType.IN_MEMORY_TRACKER

    private val ioScope = CoroutineScope(Dispatchers.IO)

    private val persistLock = Mutex()

    var startTimeMillis: Long = 0L

    // Provides a new in-memory [SimpleEventEntity] for this tracker.
    override suspend fun provideEntityOrNull(): SimpleEventEntity =
        SimpleEventEntity(
            eventName = EventName.IN_MEMORY.name,
            source = provideSourceOfEvent()
        )

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        ioScope.launch {

            // Taken from elapsedRealtime, which is monotonic and keeps counting through deep
            // sleep, so wall-clock changes never skew durations.
            startTimeMillis = SystemClock.elapsedRealtime()
            val entity: SimpleEventEntity = provideEntityOrNull()

            persist(entity, onResult)

            // The loop ends when stopTracking cancels the jobs running in ioScope.
            while (isActive) {
                delay(delayIntervalMillis)
                // Each save runs in its own child coroutine, so a slow write never delays the next
                // tick.
                ioScope.launch {
                    persist(entity, onResult) // Re-use created SimpleEventEntity...
                }
            }
        }
    }

    /**
     * Database write errors are only logged, so onResult sees a failure only from the listener
     * notification step.
     */
    override suspend fun saveEvent(entity: SimpleEventEntity) {

        // Persist the event
        runCatching {
            super.saveEvent(entity)
        }
            .onFailure { getXLog().e(it) }
            .onSuccess { getXLog().d("Success") }

        // Notify DbEntity listener if registered
        runCatching { dbEntityListener?.onDbEntity(entity) }

        // Notify listeners registered for this event name
        ListenerManager.notifyAllEventName(EventName.valueOf(entity.eventName))
    }

    /**
     * Only the jobs running in ioScope are cancelled, so the scope can launch again later.
     */
    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        onResult.invoke(
            runCatching { ioScope.coroutineContext.cancelChildren() }
        )
    }

    /**
     * Persist the provided [SimpleEventEntity] with respect to the duration passed during tracking.
     *
     * @see elapsedTime
     * */
    private suspend fun persist(entity: SimpleEventEntity, onResult: (Result<Unit>) -> Unit) = persistLock.withLock {
        // The same entity is reused and overwritten on every tick. If tracking started at 1000 ms
        // and this save runs at 61000 ms, durationMillis is 60000.
        entity.durationMillis = this.elapsedTime // Update entity with elapsed duration of tracking

        onResult(
            runCatching {
                saveEvent(entity)
            }
        )
    }

    /**
     * The duration of time elapsed since [startTracking] was called.
     * */
    val elapsedTime: Long
        get() = SystemClock.elapsedRealtime() - startTimeMillis

}
