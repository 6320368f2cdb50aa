/*
 * Launches runnableAction on a new Thread and gives the runnable wrapper the same log priority.
 */
package io.vallelin.locs.utils

import android.util.Log
import io.vallelin.utils.logging.xLog

object ThreadUtils {

    fun execute(exceptionPriority: Int = Log.INFO, runnableAction: () -> Unit) {
        // Catches only failures to create or start the thread, not failures in the action, which
        // runs later on the other thread.
        runCatching {
            Thread(ThreadUtilsExecuteRunnable(exceptionPriority, runnableAction)).start()
        }.onFailure {
            xLog.log(exceptionPriority, it)
        }
    }

}
