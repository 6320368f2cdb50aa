package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.location.utils.tryCatchOnError
import io.vallelin.utils.core.time.Duration

/**
 * Both awaitTask overloads end in the millisecond one. For example, Duration(30, TimeUnit.SECONDS)
 * becomes 30000 ms.
 */
object TasksHelper {

    /**
     * Awaits a [Task] for a given [timeout] and returns a boolean value.
     *
     * @param timeout - amount of time before task expires
     * @param onSuccess callback to be invoked if [task] was successful
     * @param onError callback to be invoked if [task] was unsuccessful
     *
     */
    suspend fun <TASK_RESULT : Any> awaitTask(
        task: Task<TASK_RESULT>,
        timeout: Duration,
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ): Boolean = awaitTask(
        task,
        timeoutMillis = timeout.timeUnit.toMillis(timeout.duration),
        onSuccess = onSuccess,
        onError = onError
    )

    /**
     * Awaits a [Task] for a given [timeoutMillis] and returns a boolean value.
     *
     * @param timeoutMillis - amount of time in milliseconds before task expires
     * @param onSuccess callback to be invoked if [task] was successful
     * @param onError callback to be invoked if [task] was unsuccessful
     *
     */
    suspend fun <TASK_RESULT : Any> awaitTask(
        task: Task<TASK_RESULT>,
        timeoutMillis: Long,
        onSuccess: suspend () -> Unit,
        onError: suspend (Throwable) -> Unit
    ): Boolean = tryCatchOnError(
        tryBlock = {
            task.await(timeoutMillis)
            if (task.isSuccessful) {
                // onSuccess takes no argument, so the task result is not passed on.
                onSuccess()
            } else {
                // A task that is not successful once await returns still reaches onError, with a
                // Throwable naming the task. Callers then handle failed tasks and thrown
                // exceptions in one place.
                onError(Throwable("Task failed $task"))
            }
        },
        catchBlock = { throwable ->
            onError(throwable)
        }
    )
}
