@file:JvmName("DurationKt")

package io.vallelin.utils.core.time

/**
 * Extension function which converts a [Duration] to its milliseconds
 * value.
 *
 * @receiver [Duration]
 * @return [Long]
 */
@JvmSynthetic
public fun Duration.toMillis(): Long {
    // Overflowing values clamp to Long.MAX_VALUE or Long.MIN_VALUE; 2 minutes gives 120000.
    return timeUnit.toMillis(duration)
}
