/*
 * Forwards elements read from channel to onElementReceived until a CancellationElement arrives.
 * cancelChannelScope queues that marker through sendElementSafely, and listenToChannel suspends
 * while its launched loop drains the channel.
 */
package io.vallelin.utils.core.coroutines.base

import io.vallelin.utils.core.logging.javaLog

import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal abstract class BaseChannelElementListener<ELEMENT: Any>
: BaseChannelSender<ChannelElement<*>>(), ElementListener<ELEMENT>, ChannelContract {

    override suspend fun cancelChannelScope() {
        try {
            sendElementSafely(CancellationElement)
        } catch (throwable: Throwable) {
            javaLog.d(throwable)
        }
    }

    override suspend fun listenToChannel() {
        coroutineScope {
            launch {
                for (element in channel) {
                    when (element) {
                        is Element -> try {
                            @Suppress("UNCHECKED_CAST")
                            (element.element as? ELEMENT)?.let { onElementReceived(it) }
                        } catch (throwable: Throwable) {
                            javaLog.d(throwable)
                        }
                        // Cancels the launched coroutine, so reading stops and listenToChannel can
                        // return.
                        CancellationElement -> cancel()
                    }
                }
            }
        }
    }
}
