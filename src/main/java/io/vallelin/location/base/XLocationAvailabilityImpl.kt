/*
 * Immutable holder reporting a fixed availability flag through XLocationAvailability.
 */
package io.vallelin.location.base

data class XLocationAvailabilityImpl(
        private val isLocationAvailable: Boolean):
        XLocationAvailability {


    override fun isLocationAvailable(): Boolean = isLocationAvailable

}
