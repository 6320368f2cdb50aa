/*
 * Adapts the platform Geocoder to GeocoderContract. It turns a coordinate pair into at most one
 * GeocoderAddress, and returns null whenever Geocoder.isPresent() reports no backend.
 */
package io.vallelin.utils.android.geocoding

import android.content.Context
import android.location.Geocoder
import io.vallelin.utils.core.geocoding.GeocoderAddress
import io.vallelin.utils.core.geocoding.GeocoderContract

class AndroidGeocoder(
    context: Context,
    val appContext: Context = context.applicationContext
) : GeocoderContract {

    /**
     * Created on first access; it stays null if no backend was present at that moment.
     */
    val geoCoder: Geocoder? by lazy {
        if (isPresent()) Geocoder(appContext) else null
    }

    override fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress? {
        if (isPresent()) {
            return geoCoder?.getFromLocation(latitude, longitude, 1)?.firstOrNull()?.toGeocoderAddress()
        }
        return null
    }

    override fun isPresent(): Boolean {
        return Geocoder.isPresent()
    }
}
