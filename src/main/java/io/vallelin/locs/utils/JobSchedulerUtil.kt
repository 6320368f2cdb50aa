package io.vallelin.locs.utils

import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import io.vallelin.locs.common.utils.VersionHelper
import io.vallelin.locs.common.utils.currentInstallIdAndGenerateIfNeeded
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.initialize.JobInformation
import io.vallelin.locs.models.TrackableEvent
import io.vallelin.locs.work.event.EmptyWorkEvent
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.xlog.data.ExceptionLog

/**
 * Utility methods for the WorkManager clean up of pending [JobScheduler] jobs.
 */
class JobSchedulerUtil(val context: Context,
                       val workManagerCleanupSharedPrefs: SharedPreferences =
                                SharedPrefsUtil.provideWorkManagerCleanupSharedPrefs(context),
                       val jobScheduler: JobScheduler? = provideJobScheduler(context),
                       val maxAllowed: Int = MAX) {


    /**
     * Cancel all pending jobs only once if [maxAllowed]
     * is exceeded
     *
     * @param max   max allowed pending jobs ([Int])
     */
    fun cancelAllPendingJobsOnceOnlyIfOverMax(max: Int = maxAllowed): Boolean {
        // At most one cancellation per install: once the flag is stored, this always returns false
        // without reading the scheduler.
        return if (didNotCancel()) {
            // A null scheduler or null pending-job list returns false and leaves the flag unset,
            // so a later call tries again.
            jobScheduler
                ?.allPendingJobs
                ?.let {
                    (it.size > max).also {
                        // The check is strict: with MAX = 90, 91 pending jobs trigger the cancel
                        // and 90 do not.
                        if (it) {
                            // The log must be built before cancelling. It re-reads the pending
                            // jobs and returns null unless they are still over max, so after the
                            // cancel it would find none.
                            exceptionLogToInsert = getExceptionLogInfoIfOverMaxPendingJobs(context, max)
                            cancelAllPendingJobs()
                            // The flag is written only after every cancel call. commit() writes
                            // synchronously, so didCancel() reads the new value right away.
                            setCancelledAllJobs()
                        }
                    }
                } ?: false

        } else {
            false
        }
    }

    /**
     * Cancels all pending jobs if there are any
     */
    fun cancelAllPendingJobs() {
        jobScheduler
            ?.let {
                // The pending list is read once, and each job in that list is cancelled by its id.
                it.allPendingJobs
                    ?.forEach { jobInfo ->
                        it.cancel(jobInfo.id)
                    }
            }
    }

    /**
     * Set [CANCELLED_ALL_PENDING_JOBS_KEY] to true ([Boolean])
     *
     * @return  is [SharedPreferences] changes successfully
     */
    fun setCancelledAllJobs() =
        workManagerCleanupSharedPrefs
            .edit()
            .putBoolean(CANCELLED_ALL_PENDING_JOBS_KEY, true)
            .commit()


    /**
     * Checks if [CANCELLED_ALL_PENDING_JOBS_KEY] is true ([Boolean])
     *
     * @return  the value for [CANCELLED_ALL_PENDING_JOBS_KEY]
     */
    fun didCancel() = workManagerCleanupSharedPrefs
        .getBoolean(CANCELLED_ALL_PENDING_JOBS_KEY, false)

    /**
     * Check if [CANCELLED_ALL_PENDING_JOBS_KEY] is false ([Boolean])
     *
     * @return  the reverse of [didCancel]
     */
    fun didNotCancel() = !didCancel()

    companion object {

        /**
         *  Max allowed pending jobs constant ([Int])
         */
        const val MAX = 90

        /**
         * Shared preferences constant for CANCELLED_ALL_PENDING_JOBS_KEY
         * ([String])
         */
        const val CANCELLED_ALL_PENDING_JOBS_KEY = "CancelPendingJobsKey"


        /**
         * [ExceptionLog] to insert, set when all pending jobs were cancelled
         */
        @Volatile
        var exceptionLogToInsert: ExceptionLog? = null

        /**
         * Retrieves app version ([String])
         */
        fun getAppVersion(): String {
            val context = ContextProvider.applicationContext
            return try {
                // Any Throwable from the package lookup gives "" instead of throwing.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (throwable: Throwable) {
                ""
            }
        }

        /**
         * Get the exception log information
         * if over max pending jobs
         *
         * @param context       how to access an instance of [Context]
         * @param max           max allowed pending jobs ([Int])
         * @param appVersion    the version of android app/client
         *                      ([String], default = [getAppVersion])
         * @param jobScheduler  how to access an instance of [JobScheduler]
         *                      (default=[provideJobScheduler])
         */
        fun getExceptionLogInfoIfOverMaxPendingJobs(context: Context,
                                                    max: Int = MAX,
                                                    appVersion: String = getAppVersion(),
                                                    jobScheduler: JobScheduler? =
                                                        provideJobScheduler(context)
            ): ExceptionLog? {

            var log: ExceptionLog? = null

            // Returns null when no scheduler is available or pending jobs do not exceed max.
            if (jobScheduler != null) {
                val pendingJobs = jobScheduler.allPendingJobs

                if (pendingJobs != null && pendingJobs.size > max) {

                    // Each pending job becomes one JobInformation. They are joined one per line
                    // into genericStackTrace.
                    val jobInformations =
                        pendingJobs
                            .asSequence()
                            .map {
                                JobInformation.create(it)
                            }
                            .toList()


                    // One timestamp fills both createdAt and createdAtDate, so the two always
                    // match.
                    val time = System.currentTimeMillis()

                    log =
                        ExceptionLog(
                                exceptionMessage = "Apps may not schedule more than 100 distinct jobs",
                                crashedBefore = false,
                                payloadCount = 7,
                                markedForDeletion = false,
                                libraryVersion = VersionHelper.sdkVersion(),
                                deviceModel = Build.MODEL,
                                deviceName = Build.MANUFACTURER,
                                createdAt = time,
                                createdAtHour = 1,
                                createdAtDate = time,
                                className = "JobInformation",
                                lineNumber = -1,
                                version = appVersion,
                                osVersion = Build.VERSION.RELEASE ?: "",
                                genericStackTrace = jobInformations.joinToString("\n"),
                                installId = currentInstallIdAndGenerateIfNeeded(context)
                        )

                }
            }

            return log
        }

        /**
         * Provide an instance of [JobScheduler]
         *
         * @param context   how to access an instance of [Context]
         */
        fun provideJobScheduler(context: Context) =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?


        /**
         * Builds a [List] of all work tags, together with their one-time
         * and periodic work type forms.
         */
        fun provideAllTags(): List<String> {
            val list = mutableListOf<String>()
            with (list) {
                // Base names from every event enum, plus "COLLECT".
                addAll(WorkEvent.values().map { it.name })
                addAll(InitWorkEvent.values().map { it.name })
                addAll(TrackableEvent.values().map { it.name })
                addAll(EmptyWorkEvent.values().map { it.name })
                add("COLLECT")
            }

            val t = mutableListOf<String>()
            with (t) {
                // The order is one-time forms, then periodic forms, then the plain names, so N
                // base names give 3N entries. Duplicates are not removed.
                addAll(list.map { WorkManagerUtils.asOneTimeWorkType(it) })
                addAll(list.map { WorkManagerUtils.asPeriodicWorkType(it) })
                addAll(list)
            }
            return t
        }
    }
}
