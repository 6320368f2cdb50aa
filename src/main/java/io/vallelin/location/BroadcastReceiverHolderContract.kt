package io.vallelin.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * Holds reference to Broadcast Receiver and knows how to access it and register / unregister
 */
interface BroadcastReceiverHolderContract {

    /**
     * a receiver that is used to retrieve data from a broadcast
     */
    val receiver: BroadcastReceiver

    /**
     * IntentFilter object used to filter out which broadcast message to listen for.
     */
    val receiverIntentFilter: IntentFilter


    /**
     * Pair each call with unregisterReceiver on the same context so the registration does not
     * outlive it.
     */
    fun registerReceiver(context: Context) {
        context.registerReceiver(receiver, receiverIntentFilter)
    }

    /**
     * Android throws IllegalArgumentException if this receiver is not currently registered.
     */
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(receiver)
    }

}
