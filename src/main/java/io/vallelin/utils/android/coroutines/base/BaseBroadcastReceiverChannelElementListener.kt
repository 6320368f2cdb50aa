/*
 * Turns Android broadcasts into elements of a coroutine channel. Each Intent the receiver gets is
 * handled in a coroutine in broadcastReceiverScope, converted by convertOrNull, and passed to
 * sendElementSafely when the result is not null. start registers the receiver and then calls
 * listenToChannel; finish unregisters it and then calls cancelChannelScope, so the two calls form
 * a pair.
 */
package io.vallelin.utils.android.coroutines.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.vallelin.utils.android.receiver.BroadcastReceiverContract
import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.coroutines.base.StartFinishContract

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Base [ChannelElementListener] for broadcast receiver usage in MYSDKs.
 *
 * Converts [Intent] to type [ELEMENT] via [convertOrNull] to send to
 * internal [channel] or drop if conversion resulted in null.
 */
abstract class BaseBroadcastReceiverChannelElementListener<ELEMENT>(
    context: Context,
    val broadcastReceiverScope: CoroutineScope = GlobalScope,
    val appContext: Context = context.applicationContext
) :
    BaseChannelElementListener<ELEMENT>(),
    BroadcastReceiverContract<ChannelElement<ELEMENT>>,
    StartFinishContract {

    override val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // onReceive cannot suspend, so the suspending handler runs in a launched coroutine,
            // and that coroutine may still be running after onReceive returns.
            broadcastReceiverScope.launch { handleIntent(intent) }
        }
    }

    override suspend fun start() {
        // Registering and unregistering both use appContext, so finish removes the receiver from
        // the same Context that start added it to.
        registerReceiver(appContext)
        listenToChannel()
    }

    override suspend fun finish() {
        unregisterReceiver(appContext)
        cancelChannelScope()
    }

    override suspend fun handleIntent(intent: Intent) {
        // An Intent that converts to null is dropped and sends nothing.
        convertOrNull(intent)?.let {
            sendElementSafely(it)
        }
    }
}
