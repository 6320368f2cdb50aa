/*
 * Each element from the inherited broadcast receiver channel listener goes through interceptEvent
 * and then saveEvent, and tracking is turned on and off by wrapping the inherited start and
 * finish. Both startTracking and stopTracking log the outcome and pass a Result to the caller's
 * callback rather than throwing. The listener is built with the application context.
 */
package io.vallelin.tracking.events.trackers.base

import android.content.Context
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.utils.android.coroutines.base.BaseBroadcastReceiverChannelElementListener
import io.vallelin.utils.logging.xLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * Base class for broadcast receiver contract, allows listening
 * for channel element listener, also allows intercepting in-coming events and saving
 * events.
 */
internal abstract class BaseEventsBroadcastReceiverChannelElementListener<ELEMENT> constructor(
    context: Context,
    broadcastReceiverScope: CoroutineScope = GlobalScope
) : BaseBroadcastReceiverChannelElementListener<ELEMENT>(
    context.applicationContext,
    broadcastReceiverScope),
    EventTrackerContract<ELEMENT> {

    override fun provideSourceOfEvent(): String {
        // Names the EventTrackerContract supertype explicitly, so the contract's default supplies
        // the source label used in the log lines.
        return super<EventTrackerContract>.provideSourceOfEvent()
    }

    override suspend fun onElementReceived(element: ELEMENT) {
        // Interception runs before saving, so a subclass override can change the element first;
        // the default returns it unchanged.
        saveEvent(interceptEvent(element))
    }

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        // Any exception from start(), such as a second start in a row, becomes a failure Result,
        // so onResult is still called.
        val result = runCatching {
            start()
        }
        result.onSuccess {
            xLog.d("Successfully started tracking ${provideSourceOfEvent()}")
        }
        result.onFailure {
            xLog.d("Failed to start tracking ${provideSourceOfEvent()} " +
                "(might be expected if called consecutively) : $it")
        }

        onResult(result)
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        // Calling finish() before start() or twice also ends up as a failure Result passed to
        // onResult.
        val result = runCatching {
            finish()
        }
        result.onSuccess {
            xLog.d("Successfully stopped tracking ${provideSourceOfEvent()}")
        }
        result.onFailure {
            xLog.d("Failed to stop tracking ${provideSourceOfEvent()}" +
                "(might be expected if called consecutively or before startTracking) : $it")
        }

        onResult(result)
    }

    override suspend fun onCancellationException(cancellationException: CancellationException) {
        // The cancellation is only logged here and is not rethrown.
        xLog.d("${provideSourceOfEvent()}: $cancellationException")
    }

    /**
     * Manually intercept the passed [entity] before
     * saving it
     *
     * @param [entity] to tweak
     * @return tweaked [ELEMENT]
     */
    override suspend fun interceptEvent(entity: ELEMENT): ELEMENT = entity
}
