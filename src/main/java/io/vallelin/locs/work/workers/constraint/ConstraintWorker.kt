/*
 * A WorkManager worker that parses its work type into a ConstraintWorkerEvent and, outside tests,
 * triggers the shared coordinator. It returns WorkManagerUtils.provideResultSuccess() in every
 * case.
 */
package io.vallelin.locs.work.workers.constraint

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.locs.work.base.BaseWorker

class ConstraintWorker(context: Context,
                       workerParameters: WorkerParameters
) : BaseWorker(context, workerParameters) {

    override fun doWorkForResult(): ListenableWorker.Result {

        // A missing or unknown work type yields null, so the coordinator is skipped. The parsed
        // event is not passed on, because the coordinator chooses its own.
        val constraintWorkerEvent = workTypeAsString()?.let {
            try {
                ConstraintWorkerEvent.valueOf(it)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        if (constraintWorkerEvent != null && isNotTest())
            ConstraintWorkCoordinator.doWork(applicationContext, shouldRunConstraintWorkActions = isNotTest())

        return WorkManagerUtils.provideResultSuccess()
    }
}
