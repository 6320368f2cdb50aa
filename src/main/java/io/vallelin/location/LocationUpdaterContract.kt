package io.vallelin.location

import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest

/**
 * Wraps a single [xLocationProvider]
 * and the [locationRequest] used to request for locations.
 */
interface LocationUpdaterContract {

    /**
     * [XLocationProvider] wrapped.
     */
    val xLocationProvider: XLocationProvider<Void>


    /**
     * [XLocationRequest] used for updates.
     */
    val locationRequest: XLocationRequest


    /**
     * Receives availability and result notifications; both are suspend calls, so handlers may
     * suspend without blocking the provider's caller.
     */
    val xLocationCallback: XLocationCallback


    /**
     * Request location updates with [xLocationProvider].
     */
    suspend fun startLocationUpdates()


    /**
     * Remove location updates from [xLocationProvider].
     */
    suspend fun stopLocationUpdates()

}
