/*
 * Keeps the last run time of a named event as a Long in shared preferences and builds one-time
 * WorkManager requests for that event. saveTimeOfRun writes the time under the prefix_eventName
 * key, lastRun reads it back with 0 as the default, and shouldRun hands both lastRun and
 * durationMillis to isOverMaxTime. The request builders attach input data made from the event
 * name, a tag derived from it, an optional initial delay and the constructor's constraints.
 */
package io.vallelin.locs.work.workers

import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.utils.android.time.isOverMaxTime
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.time.IDuration
import java.util.concurrent.TimeUnit

/**
 * Enforces an event to occur only on a certain interval.
 */
open class EventEnforcer constructor(val eventName: String,
                                     keyPrefix: String = "init",
                                     val enforcerSharedPrefs: SharedPreferences,
                                     val durationMillis: Long,
                                     val constraints: Constraints? = null,
                                     val isTest: Boolean = false) {

    val key = provideSharedPrefsKey(keyPrefix, eventName)
    val oneTimeWorkName = WorkManagerUtils.asOneTimeWorkType(eventName)

    companion object { // Explicit companion ._.

        // With the default prefix and an event named sync this yields init_sync; a different
        // prefix gives the same event a separate stored time.
        fun provideSharedPrefsKey(prefix: String, eventName: String)
                = "${prefix}_$eventName"
    }

    fun saveTimeOfRun(timeOfRun: Long = System.currentTimeMillis()) {
        enforcerSharedPrefs.edit()
            .putLong(key, timeOfRun)
            .commit() // Synchronous write.
    }

    fun shouldRun()
            = isOverMaxTime(lastRun(), durationMillis)

    fun shouldNotRun() = shouldRun().not()

    /**
     * Writing 0 makes lastRun equal its missing-key default, so the event is stored as if it had
     * never run.
     */
    fun resetTimeOfRunInSharedPrefs() = saveTimeOfRun(0L)

    /**
     * The isTest used here is this parameter, not the constructor property, and it goes into the
     * request's input data.
     */
    fun oneTimeWorkRequestBuilder(worker: Class<out Worker>,
                                  initialDelayDuration: IDuration?,
                                  isTest: Boolean = false): OneTimeWorkRequest.Builder
            = WorkManagerUtils.addTagIfNotInitialize(OneTimeWorkRequest.Builder(worker)
        .setInputData(WorkManagerUtils.createInputData(eventName, isTest))
        .addTag(oneTimeWorkName), eventName)
        .apply {

            // With a null delay no initial delay is set on the builder.
            initialDelayDuration?.let {
                setInitialDelay(it.duration, it.timeUnit)
            }

            // Adds any constraints
            constraints?.let { setConstraints(it) }
        }

    fun oneTimeWorkRequest(worker: Class<out Worker>,
                           duration: IDuration? = null,
                           isTest: Boolean = false)
                            : OneTimeWorkRequest
            = oneTimeWorkRequestBuilder(worker, duration, isTest).build() as OneTimeWorkRequest

    fun lastRun()
            = enforcerSharedPrefs.getLong(key, 0L)

    fun description()
            = "provideWorkTypeString = $eventName, shouldRun = ${shouldRun()}, maxFrequency = $durationMillis, " +
        "timeUnitType = ${TimeUnit.MILLISECONDS}"
}
