/*
 * Describes a scheduled job as Gson-serializable data built from a platform JobInfo. create copies
 * the service, id and interval, and reads the work spec id from the job's extras. When WorkManager
 * is initialized, that id is looked up to recover a work name from the work's output data.
 */
package io.vallelin.locs.initialize

import android.app.job.JobInfo
import androidx.work.WorkManager
import com.google.gson.annotations.SerializedName
import io.vallelin.locs.utils.WorkManagerUtils
import io.vallelin.utils.logging.xLog
import java.util.UUID
import java.util.concurrent.TimeUnit

data class JobInformation(
        @SerializedName("service")
        val service: String,
        @SerializedName("jobId")
        val jobId: Int,
        @SerializedName("workSpecId")
        val workSpecId: String?,

        @SerializedName("workName")
        var workName: String? = null,
        @SerializedName("intervalMillis")
        var intervalMillis: Long? = null
) {

    companion object {

        const val TAG = "JobInformation"

        fun create(jobInfo: JobInfo): JobInformation {
            // Jobs without this extra get a null id, so workName also stays null.
            val workSpecId = jobInfo.extras.getString("EXTRA_WORK_SPEC_ID", null)
            return JobInformation(
                    service = jobInfo.service.flattenToString(),
                    jobId = jobInfo.id,
                    workSpecId = workSpecId,
                    workName = getNameFromWorkSpecId(workSpecId),
                    intervalMillis = jobInfo.intervalMillis
                    )
        }

        fun getNameFromWorkSpecId(workSpecId: String?): String? {
            try {
                if (workSpecId != null) {
                    if (WorkManagerUtils.workManagerIsInitialized()) {
                        val gettingWorkInfo = WorkManager.getInstance().getWorkInfoById(UUID.fromString(workSpecId))
                        // Limits the wait for the lookup result to 45 seconds.
                        val workInfo = WorkManagerUtils.getSafely(gettingWorkInfo, 45, TimeUnit.SECONDS)
                        return workInfo?.outputData?.getString("WorkTag")
                    }
                }
            } catch (t: Throwable) {
                // A malformed id makes UUID.fromString throw; any failure here is logged and the
                // method returns null.
                xLog.w(t)
            }

            return null
        }

    }
}
