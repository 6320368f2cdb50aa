/*
 * When the app's own package is replaced, builds an app-info entity and stores it with
 * insert-or-replace. Every other intent is ignored and nothing is written.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Context
import android.content.Intent
import io.vallelin.tracking.events.trackers.TrackerManifestBroadcastReceiver
import io.vallelin.tracking.persistence.db.TrackingDatabase

internal class AppUpdateReceiver : TrackerManifestBroadcastReceiver() {

    override suspend fun handleIntent(context: Context, intent: Intent, trackingDatabase: TrackingDatabase) {
        
        if (AppUpdateHelper.isMyPackageReplaced(intent)) {
           
            trackingDatabase.appInfoEventDao().insertOrReplace(
                AppInfoHelper.buildAppInfoEventEntity(
                    context = context,
                    source = this::class.java.simpleName,
                    uniqueId = ""
                )
            )
        }
    }
}
