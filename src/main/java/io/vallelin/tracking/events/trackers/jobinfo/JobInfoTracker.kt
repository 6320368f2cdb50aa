/*
 * Periodically snapshots the device's pending scheduled jobs into the tracking database.
 * startTracking reads the newest stored row. When there is none, or it is older than the interval,
 * it fetches the pending jobs from the helper, tags each with the collected-event name and this
 * tracker's type, and stores the batch. The outcome goes back through the onResult callback rather
 * than being thrown. stopTracking does no work and only reports success.
 */
package io.vallelin.tracking.events.trackers.jobinfo

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.contracts.TrackerContract
import io.vallelin.tracking.core.events.db.dao.JobInfoDao
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.persistence.db.TrackingDatabase

class JobInfoTracker(
    context: Context,
    val jobInfoTrackerIntervalMillis: Long,
    val minJobInfoCount: Int,
    val jobSchedulerHelperContract: JobSchedulerHelperContract,
    val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(context),
    val jobInfoDao: JobInfoDao = trackingDatabase.jobInfoDao(),
    override val dbEntityListener: DbEntityListener? = null
) : TrackerContract {

    override val trackerType: TrackerType = TrackerType.JOB_INFO_TRACKER

    /**
     * The age test is strict. With interval 60000 and createdAt 100000, a check at 160000 gives
     * 60000, which is not greater, so nothing is collected. A check at 160001 collects.
     */
    private fun shouldCollectJobInfo(mostRecentEntity: JobInfoEntity) =
        System.currentTimeMillis() - mostRecentEntity.createdAt > jobInfoTrackerIntervalMillis

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        try {
            val mostRecentEntity = jobInfoDao.loadMostRecentEntity()

            // A null result means nothing has been stored yet, so the first run always tries to
            // collect.
            if (mostRecentEntity == null || shouldCollectJobInfo(mostRecentEntity)) {

                val list = jobSchedulerHelperContract.getAllPendingJobs()
                    .map { it.copy(event = EventName.JOB_INFO_COLLECTED.name, trackerType = trackerType.name) }

                // The comparison is strictly greater. With minJobInfoCount 2, a batch of exactly 2
                // jobs is dropped and 3 are stored.
                if (list.size > minJobInfoCount) jobInfoDao.insertOrReplace(list)
            }
            onResult(Result.success(Unit))
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic Exception handler can catch it, so a
            // cancelled coroutine stays cancelled instead of being reported as a failed result.
            throw e
        } catch (e: Exception) {
            onResult(Result.failure(e))
        }
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        onResult(Result.success(Unit))
    }
}
