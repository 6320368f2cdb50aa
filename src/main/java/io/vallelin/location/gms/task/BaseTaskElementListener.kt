package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.getXLog
import kotlinx.coroutines.channels.Channel
import java.util.concurrent.TimeUnit

/**
 * This utility class provides a structure for [Task] coroutine implementations,
 * if a use case requires requesting a task and obtaining a result that needs to be sent to some other place.
 */
abstract class BaseTaskElementListener<TASK_RESULT, ELEMENT>(
    override val taskTimeout: Duration = Duration(30, TimeUnit.SECONDS),
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED)
) : BaseChannelElementListener<ELEMENT>(), TaskContract<TASK_RESULT> {

    suspend fun startTask() {
        runCatching {
            // Any failure of the request task is caught so that the channel scope is cancelled
            // before the error is rethrown below.
            awaitTaskResult(provideRequestTask(), taskTimeout)
        }.onSuccess {
            // The channel is listened to only after the request task succeeded. An exception
            // thrown by listenToChannel is outside runCatching and propagates directly.
            listenToChannel()
        }.onFailure {
            getXLog().d(it)
            cancelChannelScope()
        }.getOrThrow()
    }

    suspend fun finishTask() {
        runCatching {
            // The scope is cancelled whether removal succeeds or fails, and a failure is still
            // rethrown afterward.
            awaitTaskResult(provideRemovalTask(), taskTimeout)
        }.onSuccess {
            getXLog().i("Success finishing task, will cancelChannelScope, task_result = $it")
            cancelChannelScope()
        }.onFailure {
            getXLog().d("Failure finishing task, will still cancelChannelScope, throwable =$it")
            cancelChannelScope()
        }.getOrThrow()
    }
}
