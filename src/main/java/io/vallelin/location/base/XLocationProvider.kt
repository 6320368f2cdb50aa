/*
 * Contract for providers that report to xLocationCallback after requestLocationUpdates until
 * removeLocationUpdates is called. Each operation returns a Play services Task, and R is the
 * result type of a request.
 */
package io.vallelin.location.base

import android.location.Location
import android.os.Looper
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope

interface XLocationProvider<R> {


    val xLocationCallback: XLocationCallback


    val coroutineScope: CoroutineScope


    fun requestLocationUpdates(xLocationRequest: XLocationRequest,
                               looper: Looper): Task<R>


    /**
        Removes all previous callbacks from requestLocationUpdates.
     */
    fun removeLocationUpdates(): Task<Void>


    fun getLastKnownLocation(): Task<Location>

}
