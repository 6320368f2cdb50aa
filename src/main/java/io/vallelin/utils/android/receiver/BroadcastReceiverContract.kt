/*
 * Contract for a broadcast receiver that turns matching Intents into typed elements. The default
 * register and unregister calls do nothing when context is null, so a missing context never throws
 * here.
 */
package io.vallelin.utils.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

interface BroadcastReceiverContract<CHANNEL_ELEMENT> {
    val intentFilter: IntentFilter
    val broadcastReceiver: BroadcastReceiver

    fun convertOrNull(intent: Intent): CHANNEL_ELEMENT?

    suspend fun handleIntent(intent: Intent)

    suspend fun registerReceiver(context: Context?) {
        context?.registerReceiver(broadcastReceiver, intentFilter)
    }

    suspend fun unregisterReceiver(context: Context?) {
        context?.unregisterReceiver(broadcastReceiver)
    }
}
