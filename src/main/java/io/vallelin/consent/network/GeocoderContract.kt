/*
 * Abstracts a geocoder, so callers can check that one is available before resolving coordinates to
 * an address.
 */
package io.vallelin.consent.network

import io.vallelin.utils.core.geocoding.GeocoderAddress

interface GeocoderContract {

    fun isGeocoderPresent(): Boolean

    fun fromLocation(latitude: Double, longitude: Double) : GeocoderAddress

}
