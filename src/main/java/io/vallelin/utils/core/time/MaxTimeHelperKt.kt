@file:JvmName("MaxTimeHelperKt")

package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

/**
 * Checks if the difference between [currentTime] and [startTime] is
 * over [maxFrequency] based on [timeUnitType].
 *
 * @param startTime [Long]
 * @param maxFrequency [Long]
 * @param timeUnitType [TimeUnit]
 * @param currentTime [Long]
 * @return [Boolean]
 */
@JvmSynthetic
internal fun isOverMaxTime(
    startTime: Long,
    maxFrequency: Long,
    timeUnitType: TimeUnit,
    currentTime: Long = System.currentTimeMillis()
): Boolean = (currentTime - startTime) > timeUnitType.toMillis(maxFrequency)

/**
 * Checks if the difference between [currentTime] and [startTime] is
 * over [maxFrequencyMillis].
 *
 * @param startTime [Long]
 * @param maxFrequencyMillis [Long]
 * @param currentTime [Long]
 * @return [Boolean]
 */
@JvmSynthetic
internal fun isOverMaxTime(
    startTime: Long,
    maxFrequencyMillis: Long,
    currentTime: Long = System.currentTimeMillis()
): Boolean = (currentTime - startTime) > maxFrequencyMillis
