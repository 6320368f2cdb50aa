/*
 * Holds one address as nullable fields, each defaulting to null so that any subset can be built.
 * Each SerializedName annotation maps a field to a snake_case JSON key for Gson, with latitude and
 * longitude read from lat and lng. The properties override those of AddressContract, so an
 * instance can be used wherever that contract is expected.
 */
package io.vallelin.utils.core.geocoding

import com.google.gson.annotations.SerializedName

open class GeocoderAddress(
    @SerializedName("feature_name")
    override val featureName: String? = null,
    @SerializedName("admin_area")
    override val adminArea: String? = null,
    @SerializedName("sub_admin_area")
    override val subAdminArea: String? = null,
    @SerializedName("locality")
    override val locality: String? = null,
    @SerializedName("sub_locality")
    override val subLocality: String? = null,
    @SerializedName("thoroughfare")
    override val thoroughfare: String? = null,
    @SerializedName("sub_thoroughfare")
    override val subThoroughfare: String? = null,
    @SerializedName("postal_code")
    override val postalCode: String? = null,
    @SerializedName("country_code")
    override val countryCode: String? = null,
    @SerializedName("country_name")
    override val countryName: String? = null,
    @SerializedName("lat")
    override val latitude: Double? = null,
    @SerializedName("lng")
    override val longitude: Double? = null
) : AddressContract
