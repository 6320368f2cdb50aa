/*
 * Runs the eligible constraint work at most once per shortest eligible duration, except on the
 * first call in the process. The public doWork checks that the library is enabled and picks
 * UNMETERED on Wi-Fi without roaming, otherwise UNCONSTRAINED. The private doWork then gates on
 * lastRun and calls ConstraintWork.doAllEligibleWork. Calls are serialized by the object monitor
 * and also by a coroutine mutex, with lastRun as the shared state between runs.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.Context

import io.vallelin.locs.common.utils.ConnMngrHelper
import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.locs.work.WorkEventInfo
import io.vallelin.locs.work.settings.WorkSettings
import io.vallelin.persistence.AppDatabase
import io.vallelin.utils.logging.xLog

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ConstraintWorkCoordinator {

    /**
     * Wall-clock millis of the last run. The value 0 means no run yet in this process, which lets
     * the first call through whatever the elapsed time.
     */
    @Volatile var lastRun: Long = 0L
    private val mutex = Mutex()

    @Synchronized
    fun doWork(context: Context,
               shouldRunConstraintWorkActions: Boolean = true,
               workSettings: WorkSettings = MainConfigUtil.provideWorkSettings(context),
               workEventInfo: WorkEventInfo = WorkEventInfo(workSettings),
               constraintWorkerEventForTest: ConstraintWorkerEvent? = null
    ): Long {

        EntityFinder.initIfNeeded(context)

        return runBlocking {
            mutex.withLock {
                if (AndroidValleLinImpl.isEnabled(context)) {
                    EntityFinder.initIfNeeded(context)
                    // A test event, when given, replaces the connectivity check.
                    val constraintWorkerEvent = constraintWorkerEventForTest ?: if (ConnMngrHelper.isConnectedToWiFiAndNotRoamingSafely(context)) {
                        ConstraintWorkerEvent.UNMETERED
                    } else {
                        ConstraintWorkerEvent.UNCONSTRAINED
                    }
                    doWork(context, constraintWorkerEvent, workSettings, workEventInfo, EntityFinder.getAppDatabase(), shouldRunConstraintWorkActions)
                } else {
                    0L
                }
            }
        }
    }

    @Synchronized
    private fun doWork(
        context: Context,
        constraintWorkerEvent: ConstraintWorkerEvent,
        workSettings: WorkSettings,
        workEventInfo: WorkEventInfo,
        db: AppDatabase,
        shouldRunConstraintWorkActions: Boolean,
        actionAfter: () -> Unit = {}
    ): Long {

        EntityFinder.initIfNeeded(context)
        val start = System.currentTimeMillis()

        // The threshold always comes from UNCONSTRAINED, whichever event was chosen. For example,
        // with a 15-minute duration and lastRun 10 minutes ago, diff is below it and the work is
        // skipped.
        val shortestEligibleDuration = workEventInfo.provideShortestDuration(ConstraintWorkerEvent.UNCONSTRAINED)
        val diff = System.currentTimeMillis() - lastRun

        // Runs only on the first call or once the shortest eligible duration has passed since the last run
        var duration: Long? = null
        if (lastRun == 0L || diff >= shortestEligibleDuration) {

            xLog.i("will run")
            // If this block does not reach its end, duration stays null, yet lastRun below is
            // still updated.
            SafeActionUtils.tryCatchThrowable(priority = 7) {

                val start2 = System.currentTimeMillis()

                ConstraintWork.doAllEligibleWork(ConstraintWork(context, db, workSettings = workSettings,
                    constraintWorkerEvent = constraintWorkerEvent, workEventInfo = workEventInfo), shouldRunWorkActions = shouldRunConstraintWorkActions)

                duration = System.currentTimeMillis() - start2
            }

            lastRun = System.currentTimeMillis()
        } else {
            xLog.i("will NOT run")
        }

        actionAfter()
        // Returns the work's own run time when it completed, otherwise the time since start, which
        // also covers skipped calls. A disabled library gives 0 from the public overload.
        return duration ?: (System.currentTimeMillis() - start)
    }
}
