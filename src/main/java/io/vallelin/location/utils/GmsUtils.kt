package io.vallelin.location.utils

import android.content.Context
import android.content.Intent
import android.location.Location

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationResult

import io.vallelin.utils.logging.getXLog

/**
 * Extracts the locations of a [LocationResult] carried by this intent,
 * or an empty list if there is none.
 */
fun Intent.extractLocations(): List<Location> {
    return if (LocationResult.hasResult(this)) {
        // extractResult can still yield null, so a missing result falls back to an empty list
        // instead of null.
        LocationResult.extractResult(this)?.locations.orEmpty()
    } else {
        listOf()
    }
}

/**
 * Checks if provided context has Google Play Service enabled
 */
fun isGooglePlayServiceEnabled(context: Context): Boolean {
    var isEnabled = false
    // Any Throwable from the availability check is logged and gives false, so callers never see an
    // exception.
    try {
        isEnabled = ConnectionResult.SUCCESS == GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)
    } catch (e: Throwable) {
        getXLog().d(e)
    }
    return isEnabled
}
