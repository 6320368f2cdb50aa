package io.vallelin.location.gms.task

import com.google.android.gms.tasks.Task
import io.vallelin.utils.core.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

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
