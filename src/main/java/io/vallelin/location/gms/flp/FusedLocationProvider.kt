/*
 * Adapts the fused location client to the XLocationProvider interface. One LocationCallback is
 * registered when updates are requested and passed again when they are removed. Each result or
 * availability change it receives is converted to the X types and handed to xLocationCallback
 * inside a coroutine launched in coroutineScope, which is GlobalScope by default. The looper given
 * to requestLocationUpdates sets the thread the callback runs on, while the forwarding runs
 * wherever coroutineScope dispatches.
 */
package io.vallelin.location.gms.flp

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.vallelin.location.base.XLocationAvailabilityImpl
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResultImp
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FusedLocationProvider(private val context: Context,
                                     override val xLocationCallback: XLocationCallback,
                                     private val delegate: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context),
                                     override val coroutineScope: CoroutineScope = GlobalScope): XLocationProvider<Void?> {


    /**
     * Kept as one instance because the client matches removals by callback object; a new object
     * per request would leave earlier registrations running.
     */
    val locationCallback: LocationCallback = object: LocationCallback() {

        override fun onLocationResult(locationResult: LocationResult?) {

            coroutineScope.launch {

                // A null result becomes an empty one; null entries are dropped from locations, but
                // lastLocation is copied as delivered rather than taken from the filtered list.
                val result = if (locationResult != null) {
                    XLocationResultImp(
                        locations = locationResult.locations.filterNotNull(),
                        lastLocation = locationResult.lastLocation
                    )
                } else {
                    XLocationResultImp()
                }

                xLocationCallback.onLocationResult(result)
            }

        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            xLog.d(locationAvailability.toString())

            coroutineScope.launch {
                // A null availability is reported as unavailable.
                xLocationCallback.onLocationAvailability(
                    XLocationAvailabilityImpl(
                        isLocationAvailable = locationAvailability?.isLocationAvailable ?: false
                    )
                )
            }

        }
    }

    override fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                                        looper: Looper): Task<Void?> {
        val fusedLocationRequest = xLocationRequest.toFusedLocationRequest()
        xLog.d("xLocationRequest        = $xLocationRequest")
        xLog.d("fusedLocationRequest    = $fusedLocationRequest")
        return delegate.requestLocationUpdates(
            fusedLocationRequest,
            locationCallback,
            looper)
    }

    /**
     * Uses the same locationCallback as the request, so this stops exactly the updates that
     * requestLocationUpdates started.
     */
    override fun removeLocationUpdates(): Task<Void> {
        return delegate.removeLocationUpdates(locationCallback)
    }

    override fun getLastKnownLocation(): Task<Location> {
        return delegate.lastLocation
    }
}
