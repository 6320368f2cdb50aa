/*
 * Records and queries timestamped work reports in the app database, keyed by a work-type string.
 * shouldDoWork reads the latest report time through getTimeOfLastWorkReport and hands it to
 * MaxTimeHelper with the allowed frequency. insertWorkReportForTag writes the times those checks
 * read, so callers insert a report after doing the work.
 */
@file:JvmName("WorkReportHelper")

package io.vallelin.locs.utils

import io.vallelin.locs.common.utils.SafeActionUtils
import io.vallelin.persistence.AppDatabase
import io.vallelin.persistence.db.entity.WorkReportEntity
import io.vallelin.utils.core.time.MaxTimeHelper
import io.vallelin.utils.logging.xLog
import java.util.concurrent.TimeUnit

/**
 * currentTime becomes the report's time, and durationMillis defaults to 0 when the caller doesn't
 * measure the run.
 */
fun insertWorkReportForTag(appDatabase: AppDatabase,
                           workType: String,
                           currentTime: Long = System.currentTimeMillis(),
                           durationMillis: Long = 0L) {

    xLog.i("insertWorkReportForTag, provideWorkTypeString = $workType, currentTime = $currentTime")
    // The insert runs inside SafeActionUtils.tryCatchThrowable and returns nothing, so the caller
    // gets no signal of whether it succeeded.
    SafeActionUtils.tryCatchThrowable {
        appDatabase.workReportDao().insert(
            WorkReportEntity(currentTime, workType,
                durationMillis = durationMillis))
    }

}

fun getTimeOfLastWorkReport(appDatabase: AppDatabase, workType: String): Long {
    // Stays 0 when no report exists for workType or the lookup does not complete, so such a type
    // reads as last run at time 0.
    var timeOfLastReport: Long = 0L
    SafeActionUtils.tryCatchThrowable {
        appDatabase.workReportDao().loadMostRecentWorkReport(workType)?.apply {
            xLog.i("getTimeOfLastWorkReport, $this")
            timeOfLastReport = this.time
        }
    }
    return timeOfLastReport
}

fun shouldDoWork(appDatabase: AppDatabase,
                workType: String,
                 maxFrequency: Long,
                 timeUnitType: TimeUnit): Boolean {
    val maxTimeHelper =
        MaxTimeHelper(getTimeOfLastWorkReport(appDatabase, workType),
            maxFrequency, timeUnitType)
    xLog.i("shouldDoWork " + maxTimeHelper.toString())
    return maxTimeHelper.isOverMaxTime()
}
