package io.vallelin.location

import android.app.PendingIntent
import android.os.Build

/**
 * **BroadcastReceiverConfig** is a data class used to
 * provide default parameters required for setting
 * up the underlying PendingIntent.
 *
 * */
data class BroadcastReceiverConfig(

        /**
         * **Request code** that can be used for updating or canceling the PendingIntent
         */
        val requestCode: Int,

        /**
         * flags used when creating the pending intent
         */
        val flags: Int = PendingIntent.FLAG_CANCEL_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0),

        /**
         * action of the broadcast intent
         */
        val action: String
)
