package io.vallelin.location.utils

/**
 * Wraps task in a try catch clause and provide a final callback
 */
suspend inline fun tryCatchOnError(
    crossinline action   : suspend () -> Unit,
    crossinline onError  : suspend (Throwable) -> Unit
): Boolean {
    // True only when action completes; any Throwable goes to onError and gives false.
    return try {
        action()
        true
    } catch (e: Throwable) {
        onError(e)
        false
    }
}
