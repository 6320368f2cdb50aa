/*
 * Helpers for ThreadPoolExecutor that build a fixed-size pool, submit a no-argument action, and
 * report false once the pool is shutting down, shut down or terminated.
 */
@file:JvmName("ExecutorUtilsKt")

package io.vallelin.utils.core.threads

import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

fun ThreadPoolExecutor.callExec(action: () -> Unit) {
    this.execute {
        Callable {
            action()
        }.call()
    }
}

fun ThreadPoolExecutor.isCurrentlyAlive(): Boolean = when {
    isTerminating -> false
    isShutdown -> false
    isTerminated -> false
    else -> true
}

/**
 * Core and maximum size are both twice the processor count, so 8 cores give 16 threads. The queue
 * is unbounded, so extra tasks wait instead of adding threads.
 */
fun provideWithThreadPoolExecutor(): ThreadPoolExecutor {
    return ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors() * 2,
        Runtime.getRuntime().availableProcessors() * 2,
        5L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    )
}
