/*
 * Tells whether a broadcast intent reports that this app's own package was replaced.
 */
package io.vallelin.tracking.events.trackers.app.update

import android.content.Intent

internal object AppUpdateHelper {
    
    fun isMyPackageReplaced(intent: Intent): Boolean {
        return intent.action == Intent.ACTION_MY_PACKAGE_REPLACED
    }
}
