package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.location.utils.tryCatchOnError
import io.vallelin.utils.core.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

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
        action = {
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
        onError = { throwable ->
            onError(throwable)
        }
    )
}

/**
 * Suspend until [Task] completes and on [timeout] will suspend a result [Result.failure]
 * with a [TimeoutCancellationException]
 *
 * @receiver [Task] to await for its completion
 * @param [timeout] timeout for await and will never exceed period of time
 */
@Throws(ExecutionException::class, TimeoutException::class, CancellationException::class)
internal suspend fun <T> Task<T>.await(timeout: Duration) =
    await(timeout.timeUnit.toMillis(timeout.duration))

/**
 * Suspend until [Task] completes and on [timeoutMillis] will suspend a result [Result.failure]
 * with a [TimeoutCancellationException]
 *
 * @receiver [Task] to await for its completion
 * @param [timeoutMillis] timeout in millis for await and will never exceed period of time
 */
@Throws(ExecutionException::class, TimeoutException::class, CancellationException::class)
internal suspend fun <T> Task<T>.await(timeoutMillis: Long) = when {
    // An already finished task is answered at once, with no suspension and no timeout applied; a
    // failed one rethrows its exception.
    isComplete -> {
        val e = exception
        when {
            e == null -> result
            else -> throw e
        }
    }
    else -> withTimeout(timeoutMillis) {
        // The listener resumes with the task's result or failure. If timeoutMillis passes first,
        // withTimeout cancels this wait and throws TimeoutCancellationException.
        suspendCancellableCoroutine<T> { cont ->
            addOnCompleteListener {
                when (val exception = exception) {
                    null -> cont.resume(result)
                    else -> cont.resumeWithException(exception)
                }
            }
        }
    }
}
