/*
 * Holds a mutable, platform-independent copy of a location fix: four required values plus optional
 * readings that stay null when absent. The secondary constructor fills the optional values from an
 * android.location.Location only where its has...() flags report them. Because of that, each
 * hasX() here reduces to a null check rather than a separate flag.
 */
package io.vallelin.utils.android.location

import io.vallelin.utils.android.Utils
import io.vallelin.utils.core.location.LocationContract

data class Location(
    override var latitude: Double,
    override var longitude: Double,
    override var time: Long,
    override var provider: String
) : LocationContract {

    override var accuracy: Float? = null
    override var altitude: Double? = null
    override var bearing: Float? = null
    override var speed: Float? = null
    override var bearingAccuracyDegrees: Float? = null
    override var speedAccuracyMetersPerSecond: Float? = null
    override var verticalAccuracyMeters: Float? = null
    override var elapsedRealtimeNanos: Long? = null

    /**
     * Optional values are copied only when the platform reports them, and the version-gated ones
     * are read only behind the Utils checks; otherwise they remain null.
     */
    constructor(androidLocation: android.location.Location): this(
        latitude = androidLocation.latitude,
        longitude = androidLocation.longitude,
        time = androidLocation.time,
        provider = androidLocation.provider
    ) {
        if (androidLocation.hasAccuracy()) accuracy = androidLocation.accuracy
        if (androidLocation.hasAltitude()) altitude = androidLocation.altitude
        if (androidLocation.hasBearing()) bearing = androidLocation.bearing
        if (androidLocation.hasSpeed()) speed = androidLocation.speed

        if (Utils.is26AndAbove()) {
            if (androidLocation.hasBearingAccuracy()) {
                bearingAccuracyDegrees = androidLocation.bearingAccuracyDegrees
            }
            if (androidLocation.hasSpeedAccuracy()) {
                speedAccuracyMetersPerSecond = androidLocation.speedAccuracyMetersPerSecond
            }
            if (androidLocation.hasVerticalAccuracy()) {
                verticalAccuracyMeters = androidLocation.verticalAccuracyMeters
            }
        }

        // This value is copied without any presence flag once the version check passes, so
        // hasElapsedRealtimeNanos() depends on that check alone.
        if (Utils.is17AndAbove()) {
            elapsedRealtimeNanos = androidLocation.elapsedRealtimeNanos
        }
    }

    override fun hasAccuracy(): Boolean {
        return has(accuracy)
    }

    override fun hasAltitude(): Boolean {
        return has(altitude)
    }

    override fun hasBearing(): Boolean {
        return has(bearing)
    }

    override fun hasSpeed(): Boolean {
        return has(speed)
    }

    override fun hasBearingAccuracy(): Boolean {
        return has(bearingAccuracyDegrees)
    }

    override fun hasSpeedAccuracy(): Boolean {
        return has(speedAccuracyMetersPerSecond)
    }

    override fun hasVerticalAccuracy(): Boolean {
        return has(verticalAccuracyMeters)
    }

    override fun hasElapsedRealtimeNanos(): Boolean {
        return has(elapsedRealtimeNanos)
    }


    /**
     * Shared by every hasX() method: a value counts as present exactly when it is non-null, so
     * assigning null later makes it absent again.
     */
    private fun has(field: Any?): Boolean {
        return field != null
    }

}
