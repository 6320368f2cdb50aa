/*
 * Builds a periodic schedule for one constraint event. The event's name becomes the schedule name,
 * and ConstraintWorker is the default worker. All other settings pass straight through to
 * PeriodicSchedule.
 */
package io.vallelin.locs.work.workers.constraint

import androidx.work.Constraints
import androidx.work.Worker

import io.vallelin.locs.work.workers.PeriodicSchedule
import io.vallelin.utils.core.persistence.SharedPreferences

class ConstraintPeriodicSchedule(
    constraintWorkerEvent: ConstraintWorkerEvent,
    durationMillis: Long,
    persisted: Boolean = true,
    recurring: Boolean = true,
    worker: Class<out Worker> = ConstraintWorker::class.java,
    forceScheduling: Boolean = false,
    enqueuePeriodicSharedPrefs: SharedPreferences,
    constraints: Constraints? = null

) : PeriodicSchedule(
   constraintWorkerEvent.name, durationMillis, persisted, recurring, worker, forceScheduling, enqueuePeriodicSharedPrefs,
    constraints
) {

    /**
     * Taken from the event, so each event's schedule carries the work type derived from its name.
     */
    override val periodicWorkType: String = constraintWorkerEvent.periodicWorkType
}
