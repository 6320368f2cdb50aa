/*
 * A read-only address shape with nullable place, administrative, street and postal fields, a
 * country code and name, and nullable latitude and longitude.
 */
package io.vallelin.utils.core.geocoding

interface AddressContract {
    val featureName: String?
    val adminArea: String?
    val subAdminArea: String?
    val locality: String?
    val subLocality: String?
    val thoroughfare: String?
    val subThoroughfare: String?
    val postalCode: String?
    val countryCode: String?
    val countryName: String?
    val latitude: Double?
    val longitude: Double?
}
