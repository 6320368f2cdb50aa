/*
 * Declares suspend calls that start and stop location updates delivered through a PendingIntent,
 * each returning a Play services Task, plus a helper that rebuilds an XLocationResult from a
 * delivered Intent.
 */
package io.vallelin.location.base

import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task

/**
 * Expose these methods to work with a PendingIntentProvider.
 */
interface XPendingIntentLocationProvider<R> {

    suspend fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                                       pendingIntent: PendingIntent): Task<R>

    suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<R>


    companion object {

        fun extractLocationResult(intent: Intent): XLocationResult {
            // Both a missing result and a null extraction yield an empty result, so the helper
            // never returns null.
            return if (LocationResult.hasResult(intent)) {
                LocationResult.extractResult(intent)?.let {
                    XLocationResultImp(
                        it.locations,
                        it.lastLocation
                    )
                } ?: XLocationResultImp()
            } else XLocationResultImp()
        }
    }


}
