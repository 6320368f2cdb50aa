package io.vallelin.consent.network.models.data.result

/**
 * Latitude and longitude taken from a [io.vallelin.utils.core.geocoding.GeocoderAddress].
 */
internal data class Coordinates(
    val latitude: Double?,
    val longitude: Double?
)
