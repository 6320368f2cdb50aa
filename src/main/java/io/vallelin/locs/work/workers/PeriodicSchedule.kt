/*
 * Holds the settings for one unique periodic WorkManager job and decides whether it needs
 * enqueuing again. Two shared-preference entries per work name, the saved period and the time it
 * was last scheduled, are written by saveSchedulingToSharedPrefs and reset to 0 by
 * clearSharedPrefsWithWorkType. shouldScheduleUniquePeriodicWork compares them with the current
 * settings and also asks WorkManagerUtils whether the unique work is absent. periodicWorkRequest
 * then builds the request with input data, tags and optional constraints.
 */
package io.vallelin.locs.work.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest
import androidx.work.Worker
import io.vallelin.locs.utils.SharedPrefsUtil
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.utils.core.persistence.SharedPreferences
import java.util.concurrent.TimeUnit

/**
 * Each [PeriodicSchedule] should represent a unique enqueueUniquePeriodicWork() call.
 * It contains useful information for scheduling periodic work.
 */
open class PeriodicSchedule constructor(
    val workName: String,
    val durationMillis: Long,
    val persisted: Boolean = true,
    val recurring: Boolean = true,
    val worker: Class<out Worker>,
    val forceScheduling: Boolean = false,
    val enqueuePeriodicSharedPrefs: SharedPreferences,
    val constraints: Constraints? = null) {

    open val periodicWorkType = WorkManagerUtils.asPeriodicWorkType(workName)

    val sharedPrefsPeriodKey = sharedPrefsPeriodKey(workName)
    val sharedPrefsTimeLastScheduledKey = sharedPrefsTimeLastScheduledKey(workName)

    /**
     * Reads 0 when never saved or after clearing, so millisSinceLastScheduled then equals the
     * current epoch time and exceeds the seven-day limit.
     */
    val lastSavedTimeOfSheduling: Long
        get() = enqueuePeriodicSharedPrefs.getLong(sharedPrefsTimeLastScheduledKey, 0L)

    /**
     * A stored 0, from never saving or from clearing, differs from any nonzero durationMillis, so
     * isLastSavedPeriodDifferent is true in that case.
     */
    val lastSavedPeriodInMillis: Long
        get() = enqueuePeriodicSharedPrefs.getLong(sharedPrefsPeriodKey, 0L)

    companion object { // Explicit companion ._.

        const val TAG = "PeriodicSchedule"

        fun periodicWorkType(workType: String) = WorkManagerUtils.asPeriodicWorkType(workType)

        fun sharedPrefsPeriodKey(workType: String) = "PeriodicSchedule_period_${periodicWorkType(workType)}"
        fun sharedPrefsTimeLastScheduledKey(workType: String) = "PeriodicSchedule_last_scheduled_${periodicWorkType(workType)}"

        fun clearSharedPrefsWithWorkType(context: Context,
                                         workType: String,
                                         sharedPreferences: SharedPreferences = SharedPrefsUtil.provideSharedPrefs(context)) {

            sharedPreferences.edit()
                .putLong(sharedPrefsPeriodKey(workType), 0L)
                .putLong(sharedPrefsTimeLastScheduledKey(workType), 0L)
                .commit()
        }
    }

    fun minDurationToForceScheduling() = TimeUnit.DAYS.toMillis(7L)

    fun millisSinceLastScheduled(currentTime: Long = System.currentTimeMillis())
            = currentTime - lastSavedTimeOfSheduling

    /**
     * True when the constructor forces it or when more than seven days (604,800,000 ms) have
     * passed since the saved scheduling time; for example, a time saved 8 days ago gives
     * 691,200,000, which is greater than 604,800,000.
     */
    fun shouldForceScheduling(): Boolean {

        return forceScheduling || (millisSinceLastScheduled() > minDurationToForceScheduling())

    }

    fun isLastSavedPeriodDifferent() = lastSavedPeriodInMillis != durationMillis

    fun saveSchedulingToSharedPrefs(currentTime: Long = System.currentTimeMillis(),
                                    periodMillis: Long = durationMillis,
                                    commit: Boolean = true) {

        val edit = enqueuePeriodicSharedPrefs.edit()
            .putLong(sharedPrefsPeriodKey, periodMillis)
            .putLong(sharedPrefsTimeLastScheduledKey, currentTime)

        // The commit flag picks the editor's commit or apply for both values at once.
        if (commit) edit.commit() else edit.apply()
    }

    /**
     * The checks run in order and stop at the first true one, so the WorkManagerUtils lookup
     * happens only when scheduling is not forced and the saved period matches durationMillis.
     */
    fun shouldScheduleUniquePeriodicWork() = shouldForceScheduling() ||
            isLastSavedPeriodDifferent() ||
            WorkManagerUtils.uniquePeriodicWorkDoesNotExist(periodicWorkType)

    fun periodicWorkRequestBuilder(isTest: Boolean = false): PeriodicWorkRequest.Builder =
        WorkManagerUtils.addTagIfNotInitialize(
            PeriodicWorkRequest.Builder(worker, durationMillis, TimeUnit.MILLISECONDS).setInputData(WorkManagerUtils.createInputData(workName, isTest))
        .apply {
            constraints?.let { setConstraints(it) }
        }, workName)
            .addTag(periodicWorkType)


    /**
     * The optional tag is added on top of the tags set by periodicWorkRequestBuilder, so the built
     * request carries all of them.
     */
    fun periodicWorkRequest(tag: String? = null, isTest: Boolean = false): PeriodicWorkRequest
            = periodicWorkRequestBuilder(isTest).apply {
        tag?.let { addTag(tag) }
    }.build() as PeriodicWorkRequest

    fun description() = "$workName scheduler doSetup to run every ${TimeUnit.MILLISECONDS.toMinutes(durationMillis)} minutes (${TimeUnit.MILLISECONDS.toHours(durationMillis)} hours)"

    override fun toString() = "PeriodicSchedule(workName='${workName}', enforcedDurationMillis=${durationMillis}, persisted=$persisted, recurring=$recurring, worker=$worker, forceScheduling=$forceScheduling, enqueuePeriodicSharedPrefs=$enqueuePeriodicSharedPrefs, constraints=$constraints, " +
        "periodicWorkType='$periodicWorkType', " +
        "sharedPrefsPeriodKey='$sharedPrefsPeriodKey', " +
        "sharedPrefsTimeLastScheduledKey='$sharedPrefsTimeLastScheduledKey')"

}
