/*
 * Picks one location backend when constructed and forwards every request to it. Google Play
 * services wins when available, so the fused provider is used even if the platform location
 * manager is also enabled. The native provider is used only when Play services is missing and the
 * location manager flag is true; otherwise an inactive provider is used. The default
 * isGmsAvailable is read from the context, and the default delegate is built with the given
 * callback. The chosen delegate is the only state, and the forwarding methods require no call
 * order.
 */
package io.vallelin.location

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.base.XLocationAvailability
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResult
import io.vallelin.location.gms.flp.FusedLocationProvider
import io.vallelin.location.native_.NativeLocationProvider
import io.vallelin.location.utils.isGooglePlayServiceEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

class FallbackLocationProvider(context: Context,
                                    locationManagerEnabled: Boolean,
                                    override val xLocationCallback: XLocationCallback,
                                    isGmsAvailable: Boolean = context.isGooglePlayServiceEnabled(),
                                    val xLocationProvider: XLocationProvider<Void> = provideXLocationProvider(
                                            context,
                                            xLocationCallback,
                                            isGmsAvailable,
                                            locationManagerEnabled
                                    ),
                                    override val coroutineScope: CoroutineScope = GlobalScope):
        XLocationProvider<Void> {

    override fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                                        looper: Looper) =
            xLocationProvider.requestLocationUpdates(xLocationRequest, looper)


    override fun removeLocationUpdates() = xLocationProvider.removeLocationUpdates()

    
    override fun getLastKnownLocation() = xLocationProvider.getLastKnownLocation()


    /**
     * No-op delegate used when neither backend is usable. Its default callback ignores both
     * events. Because the factory builds it with no arguments, the callback passed to the outer
     * provider is not attached to it.
     */
    class InactiveLocProvider(override val xLocationCallback: XLocationCallback
                                      = object : XLocationCallback {
            override suspend fun onLocationAvailability(locationAvailability: XLocationAvailability) {}
            override suspend fun onLocationResult(result: XLocationResult) {}
        },
                                      override val coroutineScope: CoroutineScope = GlobalScope):
            XLocationProvider<Void> {

        override fun requestLocationUpdates(xLocationRequest: XLocationRequest, looper: Looper): Task<Void> =
                Tasks.forResult(null)

        override fun removeLocationUpdates(): Task<Void> = Tasks.forResult(null)

        // Completes at once with a null result, so callers awaiting the last known location must
        // handle a missing value.
        override fun getLastKnownLocation(): Task<Location> = Tasks.forResult(null)

    }

    companion object {

        /**
         * Branches are tested top to bottom, so the first true flag decides. For example,
         * isGmsAvailable=false with locationManagerEnabled=true yields the native provider, and
         * false with false yields the inactive one.
         */
        fun provideXLocationProvider(context: Context,
                                     xLocationCallback: XLocationCallback,
                                     isGmsAvailable: Boolean,
                                     locationManagerEnabled: Boolean): XLocationProvider<Void> =
                when {
                    isGmsAvailable ->
                        FusedLocationProvider(context, xLocationCallback)
                    locationManagerEnabled ->
                        NativeLocationProvider(context, xLocationCallback)
                    else ->
                        InactiveLocProvider()
                }

    }

}
