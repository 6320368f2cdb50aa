/*
 * Records runs of a named event as work-report rows in the database, tagged with a
 * prefix_eventName key, and passes the time read back by lastRun, together with
 * enforcedDurationMillis, to isOverMaxTime to decide whether the event should run again.
 */
package io.vallelin.locs.work.workers

import io.vallelin.persistence.AppDatabase
import io.vallelin.persistence.db.entity.WorkReportEntity
import io.vallelin.utils.android.time.isOverMaxTime

open class DbEventEnforcer(val eventName: String,
                           keyPrefix: String,
                           val db: AppDatabase,
                           val enforcedDurationMillis: Long) {

    val key = provideDbEventEnforcerKey(keyPrefix, eventName)

    companion object { // Explicit companion ._.

        fun provideDbEventEnforcerKey(prefix: String, eventName: String)
                = "${prefix}_$eventName"
    }

    fun saveTimeOfRun(timeOfRun: Long = System.currentTimeMillis(),
                      durationOfWorkMillis: Long) {
        db.workReportDao().insert(WorkReportEntity(timeOfRun, key, durationOfWorkMillis = durationOfWorkMillis))
    }

    fun shouldRun() = isOverMaxTime(lastRun(), enforcedDurationMillis)

    /**
     * Asks the DAO for reports under the key with a 1L argument and takes the first row's time;
     * with no row the result is 0.
     */
    fun lastRun() = db.workReportDao().loadWorkReportsForTag(key, 1L)
        .firstOrNull()?.time ?: 0L
}
