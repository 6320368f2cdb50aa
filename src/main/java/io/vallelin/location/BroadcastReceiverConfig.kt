package io.vallelin.location

import android.app.PendingIntent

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
        val flags: Int = PendingIntent.FLAG_CANCEL_CURRENT,

        /**
         * action of the broadcast intent
         */
        val action: String
)
