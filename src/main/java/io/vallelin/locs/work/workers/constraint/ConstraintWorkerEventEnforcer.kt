/*
 * Configures an EventEnforcer for one constraint event, keyed by the event's name under the
 * ConstraintWorkerEvent.TAG prefix by default. The worker class stays as a property here and is
 * not passed to the base.
 */
package io.vallelin.locs.work.workers.constraint

import androidx.work.Constraints
import androidx.work.Worker

import io.vallelin.locs.work.workers.EventEnforcer
import io.vallelin.utils.core.persistence.SharedPreferences

class ConstraintWorkerEventEnforcer(
    constraintWorkerEvent: ConstraintWorkerEvent,
    val worker: Class<out Worker> = ConstraintWorker::class.java,
    keyPrefix: String = ConstraintWorkerEvent.TAG,
    enqueueOneTimeSharedPrefs: SharedPreferences,
    durationMillis: Long,
    constraints: Constraints? = null

) : EventEnforcer(
    constraintWorkerEvent.name, keyPrefix, enqueueOneTimeSharedPrefs, durationMillis, constraints
)
