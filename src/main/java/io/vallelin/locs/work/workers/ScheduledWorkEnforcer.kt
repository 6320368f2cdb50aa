package io.vallelin.locs.work.workers

import io.vallelin.utils.core.persistence.SharedPreferences

/**
 * An [EventEnforcer] with defaults for the replaced periodic work event.
 */
class ScheduledWorkEnforcer(
    enforcerSharedPrefs: SharedPreferences,
    eventName: String = "replaced_periodic_work",
    prefix: String = "scheduled",
    durationMillis: Long
) : EventEnforcer(eventName, prefix, enforcerSharedPrefs, durationMillis)
