/*
 * Lists the two connectivity conditions for constraint work, each with a periodic work type
 * derived from its name.
 */
package io.vallelin.locs.work.workers.constraint

import io.vallelin.locs.utils.WorkManagerUtils

enum class ConstraintWorkerEvent {

    UNCONSTRAINED,
    UNMETERED;

    val periodicWorkType: String = WorkManagerUtils.asPeriodicWorkType(name)

    companion object {

        const val TAG = "ConstraintWorkerEvent"
    }
}
