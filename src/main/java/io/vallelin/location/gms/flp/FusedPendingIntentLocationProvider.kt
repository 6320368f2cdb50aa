/*
 * Sends pending-intent location requests to the fused client after converting them to a
 * LocationRequest; updates then arrive in that intent and can be unpacked with
 * XPendingIntentLocationProvider.extractLocationResult.
 */
package io.vallelin.location.gms.flp

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XPendingIntentLocationProvider

/**
 *
 * Implements the [XPendingIntentLocationProvider].
 *
 */
internal class FusedPendingIntentLocationProvider(val context: Context,
                                                  val fusedLocationProvider: FusedLocationProviderClient =
                                                      LocationServices.getFusedLocationProviderClient(context)):
    XPendingIntentLocationProvider<Void?> {


    override suspend fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                                                pendingIntent: PendingIntent): Task<Void?> {

        // Returns the client's Task without awaiting it, so callers must await it or add listeners
        // to learn whether registration succeeded.
        return fusedLocationProvider.requestLocationUpdates(
            xLocationRequest.toFusedLocationRequest(),
            pendingIntent)
    }

    override suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void?> {
        // Pass a PendingIntent equal to the registered one, or that registration stays active.
        return fusedLocationProvider.removeLocationUpdates(pendingIntent)
    }


}
