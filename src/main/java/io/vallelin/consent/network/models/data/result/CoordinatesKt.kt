/*
 * Copies a GeocoderAddress's latitude and longitude into Coordinates.
 */
@file:JvmName("CoordinatesKt")

package io.vallelin.consent.network.models.data.result

import io.vallelin.utils.core.geocoding.GeocoderAddress

internal fun GeocoderAddress.toCoordinates(): Coordinates {
    return Coordinates(latitude, longitude)
}
