/*
 * Turns activity-recognition broadcasts into channel elements: each intent that carries an
 * ActivityRecognitionResult is extracted and handed to the owning channel's sendElementSafely from
 * a coroutine.
 */
package io.vallelin.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.ActivityRecognitionResult

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ActivityRecognitionBroadcastReceiver(
    channel: BaseActivityRecognitionChannel
) : BroadcastReceiver() {

    /**
     * Held weakly, so this receiver does not keep the channel reachable; once the channel is
     * collected, broadcasts are ignored.
     */
    private val channelRef: WeakReference<BaseActivityRecognitionChannel> = WeakReference(channel)

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            channelRef.get()?.let { channel ->
                if (ActivityRecognitionResult.hasResult(intent)) {
                    // A new coroutine in the channel's parent context does the send, so onReceive
                    // returns without waiting for it.
                    CoroutineScope(channel.parentContext).launch {

                        ActivityRecognitionResult.extractResult(intent)?.let {
                            channel.sendElementSafely(arrayOf(it))
                        }

                    }
                }
            }
        }
    }
}
