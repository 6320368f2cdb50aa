/*
 * Gson request body holding an optional geocoded address and a locale string.
 */
package io.vallelin.consent.network.models.api.request

import com.google.gson.annotations.SerializedName
import io.vallelin.utils.core.geocoding.GeocoderAddress
import java.util.Locale

/**
 * defaultLocale is not a property, so Gson never serializes it; it only supplies the default
 * locale string, such as en_US for Locale.US.
 */
internal class RecommendedUiInfoRequest(
    defaultLocale: Locale,

    @SerializedName("geo_data")
    val geoData: GeocoderAddress?,

    @SerializedName("locale")
    val locale: String = defaultLocale.toString()

)
