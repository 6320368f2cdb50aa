/*
 * Contract for deciding whether a named periodic task may run, based on the time of its last
 * recorded run and a duration.
 */
package io.vallelin.locs.utils.frequency

interface FrequencyEnforcerContract {
    fun shouldRun(currentTimeMillis: Long = System.currentTimeMillis()): Boolean

    /**
     * Plain negation of shouldRun at the same timestamp.
     */
    fun shouldNotRun(currentTimeMillis: Long = System.currentTimeMillis()): Boolean =
        !shouldRun(currentTimeMillis)

    fun lastRun(): Long

    fun saveTimeOfRun(currentTimeMillis: Long = System.currentTimeMillis())

    fun getUniqueName(): String

    fun getDurationMillis(): Long
}
