/*
 * Holds a pair of Long start and end time values.
 */
package io.vallelin.tracking.movement.lite.models

data class TimeWindow(val startTime: Long, val endTime: Long)
