/*
 * Runnable that ThreadUtils.execute hands to a new thread; run() invokes the action through
 * SafeActionUtils.tryCatchThrowable at the given priority.
 */
package io.vallelin.locs.utils

import io.vallelin.locs.common.utils.SafeActionUtils

internal class ThreadUtilsExecuteRunnable(
    private val exceptionPriority: Int,
    private val runnableAction: () -> Unit) : Runnable {

    override fun run() {
        SafeActionUtils.tryCatchThrowable(exceptionPriority = exceptionPriority) {
            runnableAction()
        }
    }

}
