/*
 * Builds a Play services LocationRequest from an XLocationRequest. Interval, smallest displacement
 * and priority are always copied, and the nullable settings are copied only when set, so unset
 * ones keep the library defaults.
 */
@file:JvmName("FusedLocationProviderKt")

package io.vallelin.location.gms.flp

import com.google.android.gms.location.LocationRequest
import io.vallelin.location.base.XLocationRequest

fun XLocationRequest.toFusedLocationRequest(): LocationRequest {
    val locationRequest = LocationRequest.create().apply {
        interval = this@toFusedLocationRequest.interval
        smallestDisplacement = this@toFusedLocationRequest.smallestDisplacement
        priority = this@toFusedLocationRequest.priority
        // Each nullable field is checked before it is cast, so a null never reaches the setters,
        // which take primitive values.
        if (this@toFusedLocationRequest.fastestInterval != null)
            fastestInterval = this@toFusedLocationRequest.fastestInterval as Long
        if (this@toFusedLocationRequest.numUpdates != null)
            numUpdates = this@toFusedLocationRequest.numUpdates as Int
        if (this@toFusedLocationRequest.expirationDuration != null)
            setExpirationDuration(this@toFusedLocationRequest.expirationDuration as Long)
        if (this@toFusedLocationRequest.maxWaitTime != null)
            maxWaitTime = this@toFusedLocationRequest.maxWaitTime as Long
    }
    
    return locationRequest
}
