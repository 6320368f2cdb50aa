/*
 * Looks up an address from coordinates, possibly null, and reports whether lookup is present.
 */
package io.vallelin.utils.core.geocoding

import java.io.IOException

interface GeocoderContract {
    @Throws(IOException::class)
    fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress?
    fun isPresent(): Boolean
}
