/*
 * Measures time elapsed since a start timestamp in milliseconds and checks it against a limit,
 * which is converted once from its TimeUnit to milliseconds.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

class MaxTimeHelper(
    val startTime: Long = System.currentTimeMillis(),
    val maxFrequency: Long,
    val timeUnitType: TimeUnit
) {

    val maxFrequencyMillis = timeUnitType.toMillis(maxFrequency)

    @JvmOverloads
    fun isOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean {
        // A startTime of 0 always counts as over. Otherwise a limit of 2 SECONDS is exceeded only
        // after more than 2000 ms, not at exactly 2000.
        return (startTime == 0L) || duration(currentTime) > maxFrequencyMillis
    }

    @JvmOverloads
    fun isNotOverMaxTime(currentTime: Long = System.currentTimeMillis()) = !isOverMaxTime(currentTime)

    @JvmOverloads
    fun duration(currentTime: Long = System.currentTimeMillis()): Long {
        return currentTime-startTime
    }

}
