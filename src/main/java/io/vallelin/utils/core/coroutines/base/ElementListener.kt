package io.vallelin.utils.core.coroutines.base

/**
 * Implementing [ElementListener] will ensure that proper
 * functions exists to handle elements sent through channel.
 *
 * **NOTE:** This listener should only ever be invoked in a
 * coroutine scope outside of the one used to consume the
 * received element.
 *
 * */
interface ElementListener<ELEMENT> {
    /**
     * Suspending, so handling one element may pause the caller until it returns.
     */
    suspend fun onElementReceived(element: ELEMENT)
}
