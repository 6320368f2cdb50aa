package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

/**
 * A contract for starting and finishing GMS tasks and awaiting results.
 *
 * @param TASK_RESULT [Any] result that is returned by a task
 *
 * @property taskTimeout [Duration] timeout value for awaiting a task result.
 *
 */
interface TaskContract<TASK_RESULT> {

    /**
     * Awaits a [TASK_RESULT] for given [Task], with a specified [Duration] timeout
     */
    @Throws(ExecutionException::class, TimeoutException::class)
    suspend fun awaitTaskResult(task: Task<TASK_RESULT>, timeout: Duration): TASK_RESULT =
        task.await(timeout)


    /**
     * Awaits a [Task], does not do anything with the [TASK_RESULT]
     */
    @Throws(ExecutionException::class, TimeoutException::class)
    suspend fun awaitTaskResultUnit(task: Task<TASK_RESULT>, timeout: Duration) {
        // This goes through awaitTaskResult, so an override of that method also changes this one.
        // The result is dropped, but exceptions such as the declared ExecutionException or
        // TimeoutException still propagate.
        awaitTaskResult(task, timeout)
    }

    /**
     * [Duration]; timeout for awaiting any task result
     */
    val taskTimeout: Duration

    /**
     * Provides a [Task] that shall be removed by a caller
     */
    suspend fun provideRemovalTask(): Task<TASK_RESULT>

    /**
     * Provides a [Task] that shall be requested by a caller
     */
    suspend fun provideRequestTask(): Task<TASK_RESULT>
}
