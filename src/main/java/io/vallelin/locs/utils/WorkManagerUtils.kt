/*
 * Helpers around WorkManager that build input Data carrying a work type string and a test flag,
 * tag requests, create EventEnforcers, and query or cancel work. The blocking helpers wait on a
 * ListenableFuture with a timeout and turn failures into null or false, while the suspend helpers
 * use await and let errors reach the caller. cancelAllValleLinWork combines them: it cancels the
 * alarm, prunes, gathers WorkInfos by "xworkInfoTag" plus any extra tags, cancels them by id, then
 * resets worker shared prefs and the init enforcer.
 */
@file:JvmName("WorkManagerUtils")
@file:Suppress("unused")

package io.vallelin.locs.utils

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.await
import com.google.common.util.concurrent.ListenableFuture
import io.vallelin.locs.initialize.NonWakeupAlarmReceiver
import io.vallelin.locs.work.event.InitWorkEvent
import io.vallelin.locs.work.event.WorkEvent
import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.core.time.IDuration
import io.vallelin.utils.logging.xLog
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

const val EXTRA_WORK_SPEC_ID = "EXTRA_WORK_SPEC_ID"

const val IS_TEST_KEY = "isTest"
const val WORK_TYPE_KEY = "WorkTag"

/**
 * The work type goes under WORK_TYPE_KEY and the flag under IS_TEST_KEY, so provideWorkTypeString
 * can read the type back from a worker's input.
 */
fun createInputData(workType: String, isTest: Boolean = false): Data {
    return inputDataBuilder(workType)
        .putBoolean(IS_TEST_KEY, isTest)
        .build()
}

fun inputDataBuilder(workType: String): Data.Builder {
    return Data.Builder()
        .putString(WORK_TYPE_KEY, workType)
}

/**
 * Gives null when the Data has no string under WORK_TYPE_KEY.
 */
fun provideWorkTypeString(data: Data): String? {
    return data.getString(WORK_TYPE_KEY)
}

fun OneTimeWorkRequest.Builder.addTagIfNotInitialize(
    workTag: String
): OneTimeWorkRequest.Builder {
    // INIT work never gets "xworkInfoTag", so cancelAllValleLinWork finds it only through tagsToAdd.
    // Both the bare name and the prefixed form, for example "one_time_INIT", are matched.
    return if (workTag == InitWorkEvent.INIT.name || workTag == asOneTimeWorkType(
            InitWorkEvent.INIT.name
        )
    ) {
        this
    } else {
        addTag("xworkInfoTag")
    }
}

/**
 * Same rule as the one-time builder, but the prefixed form matched is "periodic_INIT".
 */
fun PeriodicWorkRequest.Builder.addTagIfNotInitialize(
    workTag: String
): PeriodicWorkRequest.Builder {
    return if (workTag == InitWorkEvent.INIT.name || workTag == asPeriodicWorkType(
            InitWorkEvent.INIT.name
        )
    ) {
        this
    } else {
        addTag("xworkInfoTag")
    }
}

/**
 * All three enforcer factories share the store from provideEnqueueOneTimeSharedPrefs and differ
 * only in event name and base delay.
 */
fun provideCollectUnknownWithoutThreeCapturesEnforcer(
    context: Context,
    durationMillis: Long
): EventEnforcer {
    return EventEnforcer(
        WorkEvent.COLLECT_UNKNOWN_WITHOUT_THREE_CAPTURES.name,
        sharedPrefs = provideEnqueueOneTimeSharedPrefs(context),
        basicDelayMillis = durationMillis
    )
}

fun provideFetchUmmEnforcer(context: Context, durationMillis: Long): EventEnforcer {
    return EventEnforcer(
        WorkEvent.FETCH_UMM.name,
        sharedPrefs = provideEnqueueOneTimeSharedPrefs(context),
        basicDelayMillis = durationMillis
    )
}

fun provideSendCapturesEnforcer(context: Context, durationMillis: Long): EventEnforcer {
    return EventEnforcer(
        WorkEvent.SEND_CAPT.name,
        sharedPrefs = provideEnqueueOneTimeSharedPrefs(context),
        basicDelayMillis = durationMillis
    )
}

/**
 * For example, asOneTimeWorkType("INIT") gives "one_time_INIT" and asPeriodicWorkType("INIT")
 * gives "periodic_INIT".
 */
fun asOneTimeWorkType(name: String): String = "one_time_$name"

fun asPeriodicWorkType(name: String): String = "periodic_$name"

fun provideResultSuccess(): ListenableWorker.Result {
    return ListenableWorker.Result.success()
}

fun provideResultFailure(): ListenableWorker.Result {
    return ListenableWorker.Result.failure()
}

// Checks if a unique periodic work named periodicUniqueWorkName does not already exist
fun uniquePeriodicWorkDoesNotExist(periodicUniqueWorkName: String): Boolean {
    // Since every lookup error or timeout makes doesUniquePeriodicWorkExist return false, this
    // returns true in those cases as well.
    return !(doesUniquePeriodicWorkExist(periodicUniqueWorkName))
}

/**
 * Blocks the calling thread for up to the timeout, 20 seconds by default.
 */
fun doesUniquePeriodicWorkExist(
    periodicWorkType: String,
    timeout: IDuration = Duration(20, TimeUnit.SECONDS)
): Boolean {
    return try {
        // Any matching WorkInfo counts. A timeout, a failure or an uninitialized WorkManager
        // all give false.
        WorkManager.getInstance()
            .getWorkInfosForUniqueWork(periodicWorkType)
            .get(timeout.duration, timeout.timeUnit)
            .any { it.state in listOf(
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING,
                WorkInfo.State.BLOCKED
            ) }
    } catch (tr: Throwable) {
        xLog.w(tr)
        false
    }
}

/**
 * Only interruption, execution failure and timeout become null. Any other throwable, for example a
 * CancellationException from a cancelled future, reaches the caller, unlike getSafely.
 */
fun <T> ListenableFuture<T>.getFutureResultSafely(
    duration: Long = 10,
    timeUnit: TimeUnit = TimeUnit.SECONDS
): T? {
    return try {
        get(duration, timeUnit)

    } catch (ie: InterruptedException) {
        null

    } catch (ee: ExecutionException) {
        null

    } catch (te: TimeoutException) {
        null
    }
}

/**
 * Unpacks the IDuration and uses the Long and TimeUnit overload below.
 */
fun <T> ListenableFuture<T>.getSafely(duration: IDuration): T? {
    return getSafely(duration.duration, duration.timeUnit)
}

fun <T> ListenableFuture<T>.getSafely(
    duration: Long = 30,
    timeUnit: TimeUnit = TimeUnit.SECONDS
): T? {

    // Every throwable is caught, so null covers timeout, failure and interruption alike, and can't
    // be told apart from a future whose own value is null.
    val x: T? = try {
        get(duration, timeUnit)
    } catch (tr: Throwable) {
        null
    }

    return x
}

fun Operation.getSafely(
    duration: Long = 30,
    timeUnit: TimeUnit = TimeUnit.SECONDS
): Operation.State.SUCCESS? {
    // An Operation's result either resolves to SUCCESS or fails, so null here means the operation
    // failed or the wait ran out.
    return result.getSafely(duration, timeUnit)
}

/**
 *
 * Checks if WorkManager usage is valid
 *
 **/
fun workManagerIsInitialized(): Boolean {
    var isInitialized = false

    try {
        // The no-argument getInstance throws when WorkManager has not been initialized, which
        // leaves the flag false.
        WorkManager.getInstance()
        isInitialized = true
    } catch (tr: Throwable) {
        // WorkManager is not initialized
    }

    return isInitialized
}

fun getAllWorkInfoForTags(
    workManager: WorkManager,
    tags: List<String>,
    duration: IDuration
): List<WorkInfo> {
    val allWorkInfoForTags: MutableList<WorkInfo> = mutableListOf()
    // A tag whose lookup fails is dropped by mapNotNull. A WorkInfo carrying two of the listed
    // tags appears twice.
    allWorkInfoForTags.addAll(
        tags
            .mapNotNull { tag -> workManager.getWorkInfosByTag(tag).getSafely(duration) }
            .flatten())
    return allWorkInfoForTags
}

fun cancelAllValleLinWork(
    context: Context,
    sharedPrefsHolder: SharedPrefsHolder,
    subStringTagToExclude: String? = null,
    workInfoListSizeMax: Int = 0,
    tagsToAdd: List<String> = emptyList(),
    duration: IDuration
) {
    // The alarm is cancelled even when WorkManager is not initialized.
    NonWakeupAlarmReceiver.cancelAlarm(context)

    if (workManagerIsInitialized()) {

        val workInfos: MutableList<WorkInfo> = mutableListOf()
        val workManager = WorkManager.getInstance()

        // Pruning first drops finished work, so mostly unfinished entries get collected below.
        workManager.pruneWork().result.getSafely(duration)
        val workInfoForTag =
            workManager.getWorkInfosByTag("xworkInfoTag").getSafely(duration)
        with(workInfos) {
            val valueExists =
                if (workInfoForTag?.isNotEmpty() == true)
                    workInfoForTag
                else null
            // A null or empty result only logs an error and adds nothing.
            valueExists?.let { addAll(it) } ?: xLog.e(
                "WorkInfos are empty for our work info tag. If you recently installed, " +
                        "this is expected. If not, this shouldn't happen."
            )
        }
        // Entries found through tagsToAdd can repeat ones already found by "xworkInfoTag", so the
        // same id may be cancelled twice.
        workInfos.addAll(
            getAllWorkInfoForTags(workManager, tagsToAdd, duration)
        )
        val workInfoSize = workInfos.size

        // The count includes entries that are excluded afterwards. With the default max of 0, any
        // single entry starts the cancel branch. With a max of 2 and two entries found, nothing is
        // cancelled and the prefs are kept.
        if (workInfoSize > workInfoListSizeMax) {

            // The match is by substring over every tag. An exclusion of "periodic" keeps any
            // WorkInfo with a tag such as "periodic_X".
            subStringTagToExclude?.let { exceptionSubString ->
                workInfos.removeAll(workInfos.filter { workInfo ->
                    workInfo.tags.any { it.contains(exceptionSubString) }
                })
            }

            // Each cancel waits up to duration in turn, so the total wait grows with the list
            // size.
            workInfos.forEach {
                workManager.cancelWorkById(it.id)
                    .result.getSafely(duration)
            }

            // The prefs are cleared and the init enforcer is reset in this branch even if the
            // exclusion removed every entry.
            sharedPrefsHolder.clearAllWorkerSharedPrefs()
            provideInitFrequencyEnforcer(context).resetTimeOfRunInSharedPrefs()

        } else {
            // The logged size is the "xworkInfoTag" lookup only, not the combined list.
            xLog.d(
                "There weren't any WorkInfo to cancel. workInfo.size = ${workInfoForTag?.size}, " +
                        "workInfoListSizeMax = $workInfoListSizeMax, "
            )
        }

        // A second prune removes the entries that were just cancelled.
        workManager.pruneWork().result.getSafely(duration)

    } else {
        xLog.w("WorkManager is not initialized.")
    }
}

fun workManagerIsNotInitialized(): Boolean {
    return !workManagerIsInitialized()
}

suspend fun WorkManager.uniquePeriodicWorkExistsAndIsScheduled(
    uniqueWorkName: String
): Boolean {
    // await throws if the lookup fails, and the caller sees that error.
    val workInfos = getWorkInfosForUniqueWork(uniqueWorkName).await()

    // Like doesUniquePeriodicWorkExist, any matching entry counts, but errors propagate to the
    // caller.
    return workInfos.any { workInfo ->
        workInfo.state in listOf(
            WorkInfo.State.ENQUEUED,
            WorkInfo.State.RUNNING,
            WorkInfo.State.BLOCKED
        )
    }
}

suspend fun WorkManager.getStatesOfUniqueWorkOrEmpty(
    uniqueWorkName: String
): List<WorkInfo.State> {
    return try {
        // On failure this gives an empty list, which looks the same as having no work under that
        // name.
        getWorkInfosForUniqueWork(uniqueWorkName).await().map { workInfo ->
            workInfo.state
        }
    } catch (tr: Throwable) {
        xLog.i(tr)
        emptyList()
    }
}

/**
 * If there's uniquePeriodicWorks' names as a parameter, the [WorkManager] is checked to see whether
 * or not there are work requests associated with the passed in unique work names. If there are,
 * and their states are one of the following - WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, or
 * WorkInfo.State.BLOCKED - if any of these are true, then this method will return true.
 *
 * Errors for single names are collected; the first one is thrown only if the lookup failed
 * for every name.
 */
suspend fun WorkManager.anyUniquePeriodicWorkIsScheduledOrThrow(
    uniqueWorkNames: List<String>
): Boolean {

    // Names whose lookup throws add nothing here, so their work is never counted as scheduled.
    val workInfoExists = mutableListOf<Boolean>()
    val exceptions = mutableListOf<Throwable>()

    uniqueWorkNames.forEach { uniqueWorkName ->
        try {
            val exists = uniquePeriodicWorkExistsAndIsScheduled(uniqueWorkName)
            workInfoExists.add(exists)
        } catch (tr: Throwable) {
            exceptions.add(tr)
        }
    }

    // For example, with names "a" and "b", if "a" throws and "b" is not scheduled, the result is
    // false. If both throw, the first error is thrown. An empty name list returns false.
    if (exceptions.isNotEmpty() && exceptions.size == uniqueWorkNames.size) {
        throw exceptions.first()
    }

    return workInfoExists.any { it }
}
