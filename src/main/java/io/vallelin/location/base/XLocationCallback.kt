/*
 * Receives availability changes and location results, both delivered through suspending functions.
 */
package io.vallelin.location.base

interface XLocationCallback:
        XLocationResultCallback {

    suspend fun onLocationAvailability(locationAvailability: XLocationAvailability)

    override suspend fun onLocationResult(result: XLocationResult)

}
