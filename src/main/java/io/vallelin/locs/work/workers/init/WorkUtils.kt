/*
 * Stops the SDK's background activity synchronously and reports whether it succeeded.
 * shutdownForResult first removes the indefinite location updates and waits up to duration for
 * that task. A timeout or error there is only logged. It then cancels all tagged work and checks
 * that no unfinished work remains under one tag. shutdown wraps the same result in a callback, and
 * both block the calling thread.
 */
package io.vallelin.locs.work.workers.init

import android.content.Context
import io.vallelin.location.FallbackPendingIntentLocationProvider
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.initialize.AndroidValleLinStatusHelper
import io.vallelin.locs.utils.FLPHelper
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.SharedPrefsHolder
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.core.time.IDuration
import io.vallelin.utils.logging.xLog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.runBlocking
import java.util.concurrent.TimeUnit

object WorkUtils {

    /**
     * Shuts down the SDK and passes the resulting status to [callback].
     */
    fun shutdown(
        context: Context,
        xLocationProvider: FallbackPendingIntentLocationProvider = FallbackPendingIntentLocationProvider(context, true),
        duration: IDuration = Duration(60, TimeUnit.SECONDS),
        callback: ShutdownCallback
    ) {
        val statusResult: ShutdownCallback.Status = shutdownForResult(context, xLocationProvider, duration)
        callback.onShutdown(statusResult)
    }

    fun shutdownForResult(
        context: Context,
        xLocationProvider: FallbackPendingIntentLocationProvider = FallbackPendingIntentLocationProvider(context, true),
        duration: IDuration = Duration(60, TimeUnit.SECONDS)
    ): ShutdownCallback.Status = runBlocking {

        // Starts as FAILED so FAILED is returned unless the block below reaches the SUCCEEDED
        // assignment.
        var status: ShutdownCallback.Status = ShutdownCallback.Status.FAILED

        val pendingIntent = FLPHelper.getPendingIntentForIndefiniteLocationUpdates(context)

        val task = xLocationProvider.removeLocationUpdates(pendingIntent)

        // A timeout or error while removing location updates is only logged, and shutdown goes on
        // to cancel work either way.
        runCatching {
            Tasks.await(task, duration.duration, duration.timeUnit)
        }.onSuccess { message ->
            xLog.i("successfully stopped location updates")
        }.onFailure { throwable ->
            xLog.w("awaiting task threw exception = $throwable")
        }

        SafeActionUtils.tryCatchThrowable {
            WorkManagerUtils.cancelAllValleLinWork(
                context,
                SharedPrefsHolder(context),
                tags = JobSchedulerUtil.provideAllTags(),
                duration = duration
            )

            // WorkManager.getInstance is called only when this check passes; otherwise the
            // shutdown is reported as FAILED.
            val isWorkManagerInitialized: Boolean = WorkManagerUtils.workManagerIsInitialized()

            if (isWorkManagerInitialized) {
                val workInfos = WorkManager.getInstance().getWorkInfosByTag("xworkInfoTag")

                // Waits up to duration for the list, and a null result counts as no work. Finished
                // entries (succeeded, failed or cancelled) are dropped, so only enqueued, blocked
                // or running work remains.
                val workInfo: List<WorkInfo> = (WorkManagerUtils.getSafely(
                    workInfos,
                    duration.duration,
                    duration.timeUnit
                ) ?: emptyList()).filterNot { it.state.isFinished }


                // Example: one entry still ENQUEUED after cancelling leaves the list non-empty, so
                // the result is FAILED.
                if (workInfo.isEmpty()) {
                    AndroidValleLinStatusHelper.sucessfullyShutdown()
                    status = ShutdownCallback.Status.SUCCEEDED
                } else {
                    AndroidValleLinStatusHelper.failedToShutdown(", there are still Workers scheduled after cancelling them synchronously.")
                    status = ShutdownCallback.Status.FAILED
                }
            } else {
                AndroidValleLinStatusHelper
                    .failedToShutdown(", WorkManager is somehow not initialized, even though we're in a Worker right now.")
                status = ShutdownCallback.Status.FAILED
            }
        }

        // Last expression of runBlocking, so this is the value shutdownForResult returns.
        status
    }
}
