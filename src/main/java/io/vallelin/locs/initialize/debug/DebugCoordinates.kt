/*
 * Holds a fixed latitude and longitude, and converts them to a geocoder address or a plain
 * coordinate pair.
 */
package io.vallelin.locs.initialize.debug

import io.vallelin.utils.core.geocoding.GeocoderAddress

class DebugCoordinates(val latitude: Double, val longitude: Double) {

    internal fun toGeocoderAddress(): GeocoderAddress = GeocoderAddress(latitude = latitude,
            longitude = longitude)

    internal fun toCoordinatePair() = Pair(latitude, longitude)

}
