/*
 * This job scheduler helper reports no pending jobs, returning an empty list on every call.
 */
package io.vallelin.locs.initialize

import io.vallelin.tracking.core.contracts.JobSchedulerHelperContract
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity

class EmptyJobSchedulerHelper : JobSchedulerHelperContract {
    override fun getAllPendingJobs(): List<JobInfoEntity> {
        return emptyList()
    }
}
