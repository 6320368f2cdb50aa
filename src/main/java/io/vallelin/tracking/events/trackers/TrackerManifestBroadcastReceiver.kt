/*
 * Base class for manifest-registered receivers: each broadcast that has a context and an intent is
 * passed to doAsyncWork, where the subclass's suspend handleIntent runs with the database instance
 * for that context.
 */
package io.vallelin.tracking.events.trackers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.doAsyncWork

abstract class TrackerManifestBroadcastReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with a null context or intent is dropped, and handleIntent is not called.
        if (context != null && intent != null) {
            doAsyncWork {
                handleIntent(context, intent, TrackingDatabase.getInstance(context))
            }
        }
    }

    abstract suspend fun handleIntent(context: Context, intent: Intent, trackingDatabase: TrackingDatabase)
}
