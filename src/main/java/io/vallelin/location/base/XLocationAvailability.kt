/*
 * Reports through a single Boolean method whether location is available.
 */
package io.vallelin.location.base

interface XLocationAvailability {
    fun isLocationAvailable(): Boolean
}
