@file:JvmName("SafeActionUtils")

package io.vallelin.locs.common.utils

import android.util.Log
import io.vallelin.utils.logging.getXLog
import io.reactivex.ObservableEmitter
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

fun tryCatchThrowable(
    debug: Boolean = false,
    priority: Int = Log.INFO,
    onCaughtException: (Throwable) -> Unit = {},
    action:  () -> Unit
) {
    // In debug mode the action runs unguarded, so its exceptions reach the caller.
    if (debug) return action()

    try {
        action()
    } catch (throwable: Throwable) {
        // Every throwable, including Errors, is logged at the given priority and swallowed.
        getXLog().log(priority, throwable)
    }
}


suspend fun suspendTryCatchThrowable(
    debug: Boolean = false,
    priority: Int = Log.INFO,
    coroutineAction:  suspend () -> Unit
) {
    // Same contract as tryCatchThrowable, for suspending actions.
    if (debug) return coroutineAction()

    try {
        coroutineAction()
    } catch (throwable: Throwable) {
        getXLog().log(priority, throwable)
    }
}


/**
 * Wrapper function for invoking a block of code and calling [ObservableEmitter.tryOnError] if any
 * of the following are thrown:
 *
 *  - [ExecutionException]
 *  - [InterruptedException]
 *  - [TimeoutException]
 *
 * @param emitter [ObservableEmitter] that receives the error.
 * @param action Invocation to execute.
 */
fun <T> tryCatchTasksAwait(
    emitter: ObservableEmitter<T>,
    action:  () -> Unit
) : Boolean = tryCatchTasksAwait(action) {
    // tryOnError does not route the error to the global handler when the emitter is already
    // disposed.
    emitter.tryOnError(it)
}


fun tryCatchTasksAwait(
    action:  () -> Unit,
    onError: (Throwable) -> Unit
) : Boolean  {
    var result = false

    try {
        action()
        // Set only if the action completes. Exception types not listed below propagate to the
        // caller.
        result = true
        // Success
    } catch (executionException: ExecutionException) {
        onError(executionException)
    } catch (interruptedException: InterruptedException) {
        onError(interruptedException)
    } catch (timeoutException: TimeoutException) {
        onError(timeoutException)
    }

    return result
}
