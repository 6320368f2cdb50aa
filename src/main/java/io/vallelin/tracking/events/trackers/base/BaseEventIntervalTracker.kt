/*
 * Polls the subclass for an entity at a fixed interval, saves each one and passes every save
 * outcome to onResult, until a CancellationElement arrives on the shared channel. startTracking
 * suspends until both child coroutines end, and stopTracking feeds that channel. The channel is
 * buffered, so an element sent while no tracking runs stays queued and cancels the next
 * startTracking at once.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.CancellationElement
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class BaseEventIntervalTracker<ENTITY>(
    override val delayIntervalMillis: Long,
    override val trackingDatabase: TrackingDatabase,
    internal val channel: Channel<CancellationElement> = Channel(Channel.BUFFERED)
) : EventIntervalTrackingContract<ENTITY>, EventTrackerContract<ENTITY> {

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        coroutineScope {

            launch {
                while (isActive) {
                    val entity = provideEntityOrNull()
                    // A null entity skips saving, but the loop still waits the full interval.
                    if (entity != null) {
                        // A throwing saveEvent becomes a failed Result for onResult instead of
                        // ending the loop.
                        Result.runCatching {
                            saveEvent(entity)
                        }.also(onResult)
                    }
                    delay(delayIntervalMillis)
                }
            }
            // A received CancellationElement stops both the tracking loop and this listener
            launch {
                // Cancelling the scope's children ends both launches, so coroutineScope then
                // returns normally.
                for(element in channel) this@coroutineScope.coroutineContext.cancelChildren()
            }
        }
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        Result.runCatching {
            channel.send(CancellationElement)

        }.also { result ->
            if(result.isSuccess) xLog.d(provideSourceOfEvent() + " Successfully sent CancellationElement")
            if(result.exceptionOrNull() != null) xLog.d(provideSourceOfEvent() + " Failed to send CancellationElement") }.also(onResult)
    }
}
