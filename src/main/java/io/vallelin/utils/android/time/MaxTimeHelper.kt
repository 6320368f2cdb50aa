/*
 * Checks whether a millisecond budget counted from a start time has passed at a given or current
 * clock reading.
 */
package io.vallelin.utils.android.time

class MaxTimeHelper(val startTime: Long = System.currentTimeMillis(),
                    val durationMillis: Long) {
    /**
     * The limit is strict: with start 1000 and duration 500, a reading of 1500 gives false and
     * 1501 gives true.
     */
    @JvmOverloads
    fun isOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean =
            // A start time of 0 always counts as over the limit
            this.startTime == 0L || duration(currentTime) > durationMillis

    @JvmOverloads
    fun isNotOverMaxTime(currentTime: Long = System.currentTimeMillis()) =
            !isOverMaxTime(currentTime)

    @JvmOverloads
    fun duration(currentTime: Long = System.currentTimeMillis()): Long =
            currentTime - startTime
}
