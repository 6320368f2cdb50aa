package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

/**
 * @property duration amount of the [timeUnit]
 * @property timeUnit unit of time within the [duration] number
 */
data class Duration(
    override val duration: Long,
    override val timeUnit: TimeUnit
) : IDuration
