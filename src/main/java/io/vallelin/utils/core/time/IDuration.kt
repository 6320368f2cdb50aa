/*
 * Pairs a long amount with the TimeUnit it is counted in.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

interface IDuration {
    val duration: Long
    val timeUnit: TimeUnit
}
