/*
 * Chooses a location backend that delivers updates through a PendingIntent instead of a callback.
 * The selection matches the callback-based fallback: Play services first, then the platform
 * location manager when enabled, else an inactive stub. Both suspending methods forward directly
 * to that single delegate. Remove calls should pass the same PendingIntent used when requesting.
 */
package io.vallelin.location

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XPendingIntentLocationProvider
import io.vallelin.location.gms.flp.FusedPendingIntentLocationProvider
import io.vallelin.location.native_.NativePendingIntentLocationProvider
import io.vallelin.location.utils.isGooglePlayServiceEnabled

class FallbackPendingIntentLocationProvider(context: Context,
                                            locationManagerEnabled: Boolean,
                                            isGmsAvailable: Boolean = context.isGooglePlayServiceEnabled(),
                                            val xLocationProvider: XPendingIntentLocationProvider<Void> =
                                                    provideXLocationProvider(
                                                            context,
                                                            isGmsAvailable,
                                                            locationManagerEnabled
                                                    )): XPendingIntentLocationProvider<Void> {

    override suspend fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                               pendingIntent: PendingIntent): Task<Void> =
            xLocationProvider.requestLocationUpdates(xLocationRequest, pendingIntent)

    override suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void> =
            xLocationProvider.removeLocationUpdates(pendingIntent)


    /**
     * Stub for devices with neither backend. Both methods return an already completed Task with a
     * null result, so awaiting callers finish immediately and no intent is ever fired.
     */
    class InactiveLocProvider: XPendingIntentLocationProvider<Void> {

        override suspend fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                                                    pendingIntent: PendingIntent): Task<Void> =
                Tasks.forResult(null)

        override suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void> =
                Tasks.forResult(null)

    }

    companion object {

        /**
         * Order decides: Play services availability is checked before the location manager flag.
         * For example, false and true gives the native provider, and false and false gives the
         * stub.
         */
        fun provideXLocationProvider(context: Context,
                                     isGmsAvailable: Boolean,
                                     locationManagerEnabled: Boolean): XPendingIntentLocationProvider<Void> =
                when {
                    isGmsAvailable ->
                        FusedPendingIntentLocationProvider(context)
                    locationManagerEnabled ->
                        NativePendingIntentLocationProvider(context)
                    else ->
                        InactiveLocProvider()
                }

    }

}
