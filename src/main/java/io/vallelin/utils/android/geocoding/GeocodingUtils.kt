/*
 * Copies every address field, plus latitude and longitude, from a platform Address into
 * GeocoderAddress one to one, with no conversion or defaults, so nullable fields stay null.
 */
package io.vallelin.utils.android.geocoding

import android.location.Address
import io.vallelin.utils.core.geocoding.GeocoderAddress

fun Address.toGeocoderAddress(): GeocoderAddress {
    return GeocoderAddress(
        featureName = featureName,
        adminArea = adminArea,
        subAdminArea = subAdminArea,
        locality = locality,
        subLocality = subLocality,
        thoroughfare = thoroughfare,
        subThoroughfare = subThoroughfare,
        postalCode = postalCode,
        countryCode = countryCode,
        countryName = countryName,
        latitude = latitude,
        longitude = longitude
    )
}
