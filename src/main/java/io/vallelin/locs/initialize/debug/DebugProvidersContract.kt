/*
 * Wraps an existing ProvidersContract so that the most recent location is always the fixed pair
 * given at construction; every other call, including reverse geocoding in fromLocation, is
 * forwarded unchanged to the wrapped contract, so geocoding uses whatever coordinates the caller
 * passes.
 */
package io.vallelin.locs.initialize.debug

import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

class DebugProvidersContract(private val latitudeLongitude: Pair<Double, Double>,
                             private val currentProvidersContract: ProvidersContract
): ProvidersContract {

    override fun provideMostRecentLatLngPair(): Pair<Double, Double> = latitudeLongitude

    override fun currentGaidOrNull(): String?
            = currentProvidersContract.currentGaidOrNull()


    override fun provideSdkVersion(): String
            = currentProvidersContract.provideSdkVersion()

    override fun isGeocoderPresent(): Boolean =
            currentProvidersContract.isGeocoderPresent()

    override fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress =
            currentProvidersContract.fromLocation(latitude, longitude)

}
