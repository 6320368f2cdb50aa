/*
 * Implements the frequency contract by storing the time of the last run as a Long in
 * SharedPreferences under uniqueName. shouldRun passes that stored time, durationMillis and the
 * current time to isOverMaxTime.
 */
package io.vallelin.locs.utils.frequency

import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.time.isOverMaxTime

open class SharedPrefsFrequencyEnforcer(val sharedPreferences: SharedPreferences,
                                        private val uniqueName: String,
                                        private val durationMillis: Long) : FrequencyEnforcerContract {

    companion object {
        /**
         * Returned when nothing is stored under uniqueName, so a task that was never saved reads
         * as last run at time 0.
         */
        const val DEFAULT = 0L
    }

    override fun lastRun(): Long {
        return sharedPreferences.getLong(getUniqueName(), DEFAULT)
    }

    /**
     * Callers must call this after a run, because shouldRun never records the time itself.
     */
    override fun saveTimeOfRun(currentTimeMillis: Long) {
        sharedPreferences.edit().putLong(getUniqueName(), currentTimeMillis).commit()
    }

    override fun shouldRun(currentTimeMillis: Long): Boolean {
        return isOverMaxTime(lastRun(), getDurationMillis(), currentTimeMillis)
    }

    override fun getUniqueName(): String {
        return uniqueName
    }

    override fun getDurationMillis(): Long {
        return durationMillis
    }
}
