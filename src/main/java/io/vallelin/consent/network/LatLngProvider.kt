/*
 * Supplies the most recent location as a pair of Double coordinates.
 */
package io.vallelin.consent.network

interface LatLngProvider {

    fun provideMostRecentLatLngPair() : Pair<Double, Double>

}
