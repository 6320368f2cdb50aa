/*
 * Finds the most accurate recent last-known fix across all location providers, and gives
 * android.location.Location accessors that return null or a default for its optional readings.
 * Each OrNull accessor checks the matching has...() flag and, for newer fields, the SDK level.
 * Each OrDefault accessor falls back on its OrNull sibling.
 */
@file:JvmName("LocationUtils")

package io.vallelin.utils.android.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import io.vallelin.utils.android.is17AndAbove
import io.vallelin.utils.android.is26AndAbove
import io.vallelin.utils.android.permissions.hasLocationPermission
import java.util.concurrent.TimeUnit

/**
 * Appended to the platform provider list so the search also queries this provider's cached fix.
 */
val FUSED_PROVIDER = "fused"

/**
 * Return location with best accuracy from all available providers,
 * ignoring locations older than [maxAge] in [timeUnit].
 *
 * returns Location with available provider having best accuracy
 */
@JvmOverloads
fun getLastKnownLocationOfAnyProviders(
    context: Context,
    maxAge: Long = 1,
    timeUnit: TimeUnit = TimeUnit.HOURS,
    locationManager: LocationManager? = provideLocationManager(context = context),
    currentTime: Long = System.currentTimeMillis()
): android.location.Location? {
    var location: android.location.Location? = null

    // Without location permission or a LocationManager, the search is skipped and null is
    // returned.
    if (hasLocationPermission(context) && locationManager != null) {
        //fused location provider consider as android provider
        val providers = locationManager.allProviders.plus(FUSED_PROVIDER)

        // Providers with no cached fix are dropped. After filtering, reduceOrNull keeps the fix
        // with the smaller accuracy radius, treating a missing accuracy as Float.MAX_VALUE and
        // keeping the earlier fix on ties; it yields null if none remain.
        location = providers.mapNotNull {
            @SuppressLint("MissingPermission")
            locationManager.getLastKnownLocation(it)
        }.filter {
            // Only fixes strictly newer than the cutoff survive: with maxAge 1 and HOURS the
            // cutoff is currentTime - 3,600,000 ms, so a fix exactly one hour old is dropped.
            it.time > (currentTime - timeUnit.toMillis(maxAge))
        }.reduceOrNull { bestLocation, nextLocation ->
            if (bestLocation.accuracyOrDefault(Float.MAX_VALUE) > nextLocation.accuracyOrDefault(Float.MAX_VALUE)) nextLocation else bestLocation
        }
    }
    return location;
}

fun provideLocationManager(context: Context): LocationManager? {
    // The nullable cast yields null when the service lookup returns null.
    return context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
}

fun android.location.Location.accuracyOrDefault(defaultValue: Float): Float {
    return accuracyOrNull() ?: defaultValue
}

fun android.location.Location.accuracyOrNull(): Float? {
    return if (hasAccuracy()) accuracy else null
}

fun android.location.Location.altitudeOrDefault(defaultValue: Double): Double {
    return altitudeOrNull() ?: defaultValue
}

fun android.location.Location.altitudeOrNull(): Double? {
    return if (hasAltitude()) altitude else null
}

fun android.location.Location.bearingOrDefault(defaultValue: Float): Float {
    return bearingOrNull() ?: defaultValue
}

fun android.location.Location.bearingOrNull(): Float? {
    return if (hasBearing()) bearing else null
}

fun android.location.Location.bearingAccuracyDegreesOrDefault(defaultValue: Float): Float {
    return bearingAccuracyDegreesOrNull() ?: defaultValue
}

fun android.location.Location.bearingAccuracyDegreesOrNull(): Float? {
    // Gated on is26AndAbove so older SDKs get null instead of reaching the API 26 accessors.
    return if (is26AndAbove && hasBearingAccuracy()) bearingAccuracyDegrees else null
}

fun android.location.Location.speedOrDefault(defaultValue: Float): Float {
    return speedOrNull() ?: defaultValue
}

fun android.location.Location.speedOrNull(): Float? {
    return if (hasSpeed()) speed else null
}

fun android.location.Location.speedAccuracyMetersPerSecondOrDefault(defaultValue: Float): Float {
    return speedAccuracyMetersPerSecondOrNull() ?: defaultValue
}

fun android.location.Location.speedAccuracyMetersPerSecondOrNull(): Float? {
    return if (is26AndAbove && hasSpeedAccuracy()) {
        speedAccuracyMetersPerSecond
    } else null
}

fun android.location.Location.verticalAccuracyMetersOrDefault(defaultValue: Float): Float {
    return verticalAccuracyMetersOrNull() ?: defaultValue
}

fun android.location.Location.verticalAccuracyMetersOrNull(): Float? {
    return if (is26AndAbove && hasVerticalAccuracy()) verticalAccuracyMeters else null
}

fun android.location.Location.elapsedRealtimeNanosOrDefault(defaultValue: Long): Long {
    return elapsedRealtimeNanosOrNull() ?: defaultValue
}

fun android.location.Location.elapsedRealtimeNanosOrNull(): Long? {
    // Only the SDK level is checked here, with no presence flag, so any qualifying device yields a
    // value.
    return if (is17AndAbove) elapsedRealtimeNanos else null
}
