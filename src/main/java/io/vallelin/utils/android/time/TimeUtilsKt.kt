/*
 * Converts timestamps counted from device boot into Unix epoch milliseconds. The boot instant is
 * estimated as current wall-clock time minus elapsed realtime since boot, and the timestamp is
 * added to it as an offset. The micro and nano variants hand their unit to the generic TimeUnit
 * version.
 */
@file:JvmName("TimeUtilsKt")

package io.vallelin.utils.android.time

import android.os.Build
import android.os.SystemClock
import androidx.annotation.RequiresApi
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeUnit.MICROSECONDS
import java.util.concurrent.TimeUnit.NANOSECONDS

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun convertTimestampMicroSinceBootToUnixMillis(timestampMicroSeconds: Long): Long =
        convertTimestampSinceBootToUnixMillis(timestampMicroSeconds,
                MICROSECONDS)

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun convertTimestampNanoSinceBootToUnixMillis(timestampNanoSeconds: Long): Long =
        convertTimestampSinceBootToUnixMillis(timestampNanoSeconds,
                NANOSECONDS)

/**
 * Example: wall clock 1,000,000 ms and 200,000 ms since boot give a boot instant of 800,000; a
 * 50,000 µs timestamp then yields 800,050 ms, since toMillis drops sub-millisecond parts.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun convertTimestampSinceBootToUnixMillis(timestamp: Long, timeUnit: TimeUnit): Long =
        System.currentTimeMillis() - SystemClock.elapsedRealtime() + timeUnit.toMillis(timestamp)

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
fun convertTimestampNanoToUnixTimeInMillis(timestamp: Long): Long =
    System.currentTimeMillis() - SystemClock.elapsedRealtime() + NANOSECONDS.toMillis(timestamp)
