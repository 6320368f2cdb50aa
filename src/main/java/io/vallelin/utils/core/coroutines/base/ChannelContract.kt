package io.vallelin.utils.core.coroutines.base

/**
 * [ChannelContract] will contain a [listenToChannel] function
 * which is responsible for listening to elements being sent
 * through a [ChannelContract] in a different coroutine scope.
 *
 * **NOTE:** When a [ChannelContract] is canceled via
 * [cancelChannelScope] no more elements can be sent through
 * the [ChannelContract].
 *
 * */
interface ChannelContract {
    /**
     * Suspends the calling coroutine while listening, so launch it separately from senders.
     */
    suspend fun listenToChannel()
    suspend fun cancelChannelScope()
}
