/*
 * Records process foreground and background transitions as simple event rows. The tracker observes
 * the process lifecycle from construction, and startTracking and stopTracking add or remove that
 * observer. On each ON_START or ON_STOP it first updates the inForeground flag under the instance
 * lock. It then launches an IO coroutine that saves the matching event through the base class and
 * passes it to the optional listener. provideEntityOrNull returns null, so this tracker supplies
 * no entity through that hook, and rows come only from lifecycle callbacks.
 */
package io.vallelin.tracking.events.trackers.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LifecycleTracker(
    trackingDatabase: TrackingDatabase,
    override val dbEntityListener: DbEntityListener?
) : BaseEventEntityIntervalTracker(
    delayIntervalMillis = 0L,
    trackingDatabase = trackingDatabase
), LifecycleObserver {

    @Volatile
    var inForeground = false
    override val trackerType: TrackerType = TrackerType.LIFECYCLE_TRACKER
    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        // Adding an observer makes the lifecycle replay events up to its current state. If the
        // process is already started at construction, ON_START fires at once and a foreground
        // event is saved.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @Synchronized fun inForeground() = inForeground

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() { setInForeground() }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() { setInBackground() }

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        // The observer is already added in init, and adding the same observer again to the
        // lifecycle registry does nothing.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        onResult(Result.success(Unit))
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        onResult(Result.success(Unit))
    }

    override suspend fun saveEvent(entity: SimpleEventEntity) {
        // A failed database write is logged and not propagated. The listener below is still called
        // whether or not the save succeeded, and any exception it throws is discarded.
        runCatching { super.saveEvent(entity) }.onFailure { XLog.e(it) }.onSuccess { XLog.d("Success")}
        runCatching { dbEntityListener?.onDbEntity(entity) }
    }

    @Synchronized private fun setInBackground() {
        inForeground = false
        // The flag changes before the coroutine is launched, so inForeground() reflects the
        // transition even before its row is written.
        ioScope.launch {
            saveEvent(SimpleEventEntity(
                event = EventName.ENTERED_BACKGROUND.name,
                sourceOfEvent = provideSourceOfEvent()
            ))
        }
    }

    @Synchronized private fun setInForeground() {
        inForeground = true
        ioScope.launch {
            saveEvent(SimpleEventEntity(
                event = EventName.ENTERED_FOREGROUND.name,
                sourceOfEvent = provideSourceOfEvent()
            ))
        }
    }

    override suspend fun provideEntityOrNull(): SimpleEventEntity? = null
}
