/*
 * Stateless check that more than durationMillis has passed since startTime, at currentTime or now.
 */
@file:JvmName("MaxTimeHelperKt")

package io.vallelin.utils.android.time

fun isOverMaxTime(startTime: Long,
                  durationMillis: Long,
                  currentTime: Long = System.currentTimeMillis())
        = (currentTime - startTime) > durationMillis
