/*
 * Awaits Google API Tasks for a channel sender, using the shared taskTimeout: startTask waits on
 * the request task and finishTask on the removal task, both through TasksHelper.awaitTask. Any
 * failure calls finish() before onError, and a successful removal also calls finish().
 */
package io.vallelin.location

import com.google.android.gms.tasks.Task
import io.vallelin.location.gms.task.TaskContract
import io.vallelin.location.gms.task.TasksHelper
import io.vallelin.utils.core.coroutines.base.BaseChannelSender
import io.vallelin.utils.core.coroutines.base.FinishContract
import io.vallelin.utils.core.time.Duration

/**
 * - [BaseTaskChannel] provides default implementations for channels that use Google API Tasks
 * @see [Task]
 */
abstract class BaseTaskChannel<TASK_RESULT, ELEMENT>(
    override val taskTimeout: Duration

) : BaseChannelSender<ELEMENT>(),
    TaskContract<TASK_RESULT>,
    FinishContract {

    suspend fun startTask(onSuccess: suspend () -> Unit, onError: suspend (Throwable) -> Unit) {
        val task = provideRequestTask()
        TasksHelper.awaitTask(task, taskTimeout, {
            // A successful request does not call finish(), unlike the removal path.
            onSuccess()

        }, { error ->
            finish()
            onError(error)
        })
    }

    suspend fun finishTask(onSuccess: suspend () -> Unit, onError: suspend (Throwable) -> Unit) {
        val task = provideRemovalTask()
        TasksHelper.awaitTask(task, taskTimeout, {
            // finish() runs before onSuccess, so the callback sees the channel already finished.
            finish()
            onSuccess()

        }, { error ->
            finish()
            onError(error)
        })
    }

}
