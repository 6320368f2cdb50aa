package io.vallelin.utils.android.exceptions

import android.database.sqlite.SQLiteException
import android.util.Log

/**
 * Only IllegalStateException and SQLiteException are swallowed here; everything else escapes from
 * tryCatchISEAndSQLE.
 */
object ExceptionHelper {

    /**
     * Get stackTrace as String from [exception].
     */
    fun getStackTrace(exception: Throwable): String {
        return Log.getStackTraceString(exception).toString()
    }

    /**
     * Try to invoke [action] and catch [IllegalStateException] and [SQLiteException], logging them.
     * Any other throwable is rethrown.
     */
    fun tryCatchISEAndSQLE(action: () -> Unit) {
        try {
            action.invoke()
        } catch (throwable: Throwable) {
            // Catching Throwable and rethrowing keeps the original exception for other types. The
            // caller gets no signal that a swallowed action failed.
            when (throwable) {
                is IllegalStateException -> {
                    Log.w("xlog", throwable)
                }
                is SQLiteException -> {
                    Log.w("xlog", throwable)
                }
                else -> {
                    throw throwable
                }
            }
        }
    }

}
