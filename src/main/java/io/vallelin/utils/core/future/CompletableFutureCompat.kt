/*
 * Provides a future that callers complete by hand. The first call to complete,
 * completeExceptionally or cancel stores a Result in a one-slot queue, and any later such call
 * finds the slot full and returns false. A FutureTask reads the stored Result, so get blocks on
 * that task until it has run or been cancelled. isDone and isCancelled look at the queue directly.
 */
package io.vallelin.utils.core.future

import io.vallelin.utils.core.logging.CoreLog
import io.vallelin.utils.core.time.IDuration

import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Simple CompletableFuture implementation.
 */

class CompletableFutureCompat<V> : Future<V> {

    /**
     * Getting value either returns the stored value or throws, so one read of the stored Result
     * covers every outcome.
     */
    private sealed class Result<out V> {
        abstract val value: V

        class Ok<V>(override val value: V) : Result<V>()
        class Error(val e: Throwable) : Result<Nothing>() {
            override val value: Nothing
                get() = throw e
        }
        object Cancel : Result<Nothing>() {
            override val value: Nothing
                get() = throw CancellationException()
        }
    }

    /**
     * Capacity 1 lets offer succeed only once, so the first completion wins. For example,
     * complete(1) then complete(2) returns true then false, and get yields 1.
     */
    private val completion = LinkedBlockingQueue<Result<V>>(1)

    /**
     * This runs on the completing thread. Ok hands back its value, while Error's getter throws e,
     * which get rethrows wrapped in ExecutionException.
     */
    private val result = FutureTask(Callable { completion.peek()!!.value })

    fun completeExceptionally(ex: Throwable): Boolean {
        val offer = completion.offer(Result.Error(ex))
        // The task runs only after a successful offer, so peek inside the callable never sees an
        // empty queue.
        if (offer) result.run()
        return offer
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val offer = completion.offer(Result.Cancel)
        // The task is never run after this, so get throws CancellationException from the task's
        // cancelled state rather than from Result.Cancel.
        if (offer) result.cancel(mayInterruptIfRunning)
        return offer
    }

    fun complete(value: V): Boolean {
        val offer = completion.offer(Result.Ok(value))
        if (offer) result.run()
        return offer
    }

    override fun isDone(): Boolean {
        // This becomes true as soon as the slot is filled, which can be just before the task has
        // run.
        return !completion.isEmpty()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun get(): V {
        return result.get()
    }

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    override fun get(timeout: Long, unit: TimeUnit): V {
        return result.get(timeout, unit)
    }

    /**
     * returns value of completed future based on [duration].
     * Throws exception if future times out and if value contained
     * by future is an exception itself.
     *
     * @throws [TimeoutException]
     * @throws [InterruptedException]
     * @throws [ExecutionException]
     * */
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun get(duration: IDuration): V {
        val timeout: Long = duration.duration
        val unit = duration.timeUnit
        return get(timeout, unit)
    }

    /**
     * [InterruptedException], [NullPointerException],
     * and [TimeoutException] will be handled gracefully.
     *
     * */
    fun getSafely() {
        // Catches every Throwable, including ExecutionException and CancellationException, passes
        // it to CoreLog.INSTANCE's i method when INSTANCE is non-null, and discards the value.
        try { get() }
        catch (e: Throwable) {
            CoreLog.INSTANCE?.i(e)
            return
        }
    }

    /**
     * [InterruptedException], [NullPointerException],
     * and [TimeoutException] will be handled gracefully.
     *
     * */
    fun getSafely(timeout: Long, unit: TimeUnit) {
        try { get(timeout, unit) }
        catch (e: Throwable) {
            CoreLog.INSTANCE?.i(e)
            return
        }
    }

    /**
     * [InterruptedException], [NullPointerException],
     * and [TimeoutException] will be handled gracefully.
     *
     * */
    fun getSafely(duration: IDuration) {
        val timeout: Long = duration.duration
        val unit = duration.timeUnit
        return getSafely(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        // Result.Cancel is a single object, so this equality holds only when cancel won the slot.
        return completion.peek() == Result.Cancel
    }
}
