/*
 * Requires a nullable Channel of elements, a suspending vararg send, and a suspending handler that
 * receives a CancellationException.
 */
package io.vallelin.utils.core.coroutines.base

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.Channel

interface ChannelSenderContract<ELEMENT> {

    val channel: Channel<ELEMENT>?

    suspend fun sendElementSafely(vararg element: ELEMENT)
    suspend fun onCancellationException(cancellationException: CancellationException)
}
