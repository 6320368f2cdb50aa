/*
 * Finds a country code for the device, first by reverse-geocoding a given location and otherwise
 * from the SIM, then the network, then the default locale. Only the telephony result is
 * upper-cased; a geocoded code is returned as it was produced.
 */
@file:JvmName("CountryUtils")

package io.vallelin.locs.common.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.telephony.TelephonyManager
import io.vallelin.utils.logging.xLog
import java.io.IOException
import java.util.Locale

fun getCountryCode(context: Context, location: Location?): String {
    return getCountryCodeFromLocationWithGeoCoder(context, location)
            ?: getCountryCodeFromTelephony(context).toUpperCase()
}

fun getCountryCodeFromLocationWithGeoCoder(context: Context, location: Location?): String? {
    var countryCode: String? = null

    location?.let {
        val hasGeocoder = Geocoder.isPresent()

        if (hasGeocoder) {
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val addressesList = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                val address = addressesList?.firstOrNull()

                // When the address has no code, WorldDataHelper is asked for one by country name.
                // Only a two-letter result is kept, so a failed lookup leaves null and sends
                // getCountryCode to telephony.
                address?.let { addy ->
                    addy.countryCode = address.countryCode
                            ?: WorldDataHelper.getInstance().getTwoLetterCountryCodeIfMatches(address.countryName)

                    if (address.countryCode != null && address.countryCode.length == 2)
                        countryCode = addy.countryCode
                }
            } catch (exception: IOException) {
                xLog.w(exception)
            }
        }
    }
    return countryCode
}

fun getCountryCodeFromTelephony(context: Context): String {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    telephonyManager?.apply {
        // Empty values are skipped: SIM "" and network "fr" give "fr", which getCountryCode turns
        // into "FR". If no value is usable, the result is "".
        return listOfNotNull(simCountryIso, networkCountryIso, Locale.getDefault().country)
                .filter { it.isNotEmpty() }
                .firstOrNull() ?: ""
    }
    return ""
}
