package io.vallelin.location.base

/**
 * Used for receiving notifications from the LocationProvider
 * when the device location has changed or can no longer be determined.
 * The methods are called if the callback has been registered with the location provider.
 */
interface XLocationResultCallback {

    /**
     * Called when a providers result is available.
     *
     * @param result the latest location result
     */
    suspend fun onLocationResult(result: XLocationResult)

}
