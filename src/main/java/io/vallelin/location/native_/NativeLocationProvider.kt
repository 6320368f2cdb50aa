/*
 * Adapts the platform LocationManager to the XLocationProvider contract. requestLocationUpdates
 * turns an XLocationRequest into interval, displacement and Criteria arguments and registers the
 * single locationListener. That listener passes each fix and each status change to
 * xLocationCallback, inside coroutines launched on coroutineScope. removeLocationUpdates
 * unregisters the same listener. Every method returns an already completed Task. When
 * locationManager is null, request and removal do nothing but still report success, and the last
 * known location is null.
 */
package io.vallelin.location.native_

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
import com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.XLocationProviderException
import io.vallelin.location.base.XLocationAvailabilityImpl
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResultImp
import io.vallelin.utils.android.location.LocationUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * [XLocationProvider] implementation for native location apis
 *
 * @property context, operating [Context]
 * @property xLocationCallback, [XLocationCallback] containing callbacks
 * @property locationManager, nullable manager to operate on native location apis
 * @property coroutineScope, scope the callbacks are launched on
 */
class NativeLocationProvider(
  private val context: Context,
  override val xLocationCallback: XLocationCallback,
  private val locationManager: LocationManager? =
    context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager,
  override val coroutineScope: CoroutineScope = GlobalScope
) : XLocationProvider<Void> {

  /**
   * One listener object is shared by registration and removal, because LocationManager matches
   * removeUpdates by this reference.
   */
  val locationListener = object : LocationListener {
    override fun onLocationChanged(location: Location?) {
      // Each fix starts its own coroutine. A null location is still reported, as an empty result.
      coroutineScope.launch {
        xLocationCallback.onLocationResult(
            if (location != null) XLocationResultImp(listOf(location)) else XLocationResultImp())
      }
    }
    // Enable and disable events are ignored, so availability is reported only through
    // onStatusChanged.
    override fun onProviderDisabled(provider: String?) {}
    override fun onProviderEnabled(provider: String?) {}
    override fun onStatusChanged(
      provider: String?,
      status: Int,
      extras: Bundle?
    ) {
      // Any status other than AVAILABLE, such as OUT_OF_SERVICE or TEMPORARILY_UNAVAILABLE, is
      // reported as unavailable.
      coroutineScope.launch {
        xLocationCallback.onLocationAvailability(
            if (status != LocationProvider.AVAILABLE) XLocationAvailabilityImpl(false)
            else XLocationAvailabilityImpl(true))
      }
    }
  }

  override fun requestLocationUpdates(
    xLocationRequest: XLocationRequest,
    looper: Looper
  ): Task<Void?> {
    // The catch turns both a platform exception, such as a missing-permission SecurityException,
    // and the IllegalArgumentException from getCriteriaFromRequest into a failed Task instead of a
    // thrown error.
    return try {
      locationManager?.requestLocationUpdates(
          xLocationRequest.interval,
          xLocationRequest.smallestDisplacement,
          getCriteriaFromRequest(xLocationRequest),
          locationListener,
          looper
      )
      // Also reached when locationManager is null, so a missing manager looks like a successful
      // registration.
      Tasks.forResult(null)
    } catch (android: Throwable) {
      Tasks.forException(XLocationProviderException("There was an error",
          android))
    }
  }

  override fun removeLocationUpdates(): Task<Void> {
    // This call has no try/catch, so any exception from removeUpdates reaches the caller.
    locationManager?.removeUpdates(locationListener)
    return Tasks.forResult(null)
  }

  private fun getCriteriaFromRequest(xLocationRequest: XLocationRequest) =
    Criteria().apply {
      // Each priority sets one Criteria field. HIGH_ACCURACY leaves powerRequirement unset, while
      // LOW_POWER and NO_POWER both ask for low power with no accuracy constraint.
      when (xLocationRequest.priority) {
        PRIORITY_HIGH_ACCURACY -> accuracy = Criteria.ACCURACY_FINE
        PRIORITY_BALANCED_POWER_ACCURACY -> accuracy = Criteria.ACCURACY_COARSE
        PRIORITY_LOW_POWER, PRIORITY_NO_POWER -> powerRequirement = Criteria.POWER_LOW
        else -> throw IllegalArgumentException(
            "invalid accuracy ${xLocationRequest.priority}")
      }
    }


  @SuppressLint("MissingPermission")
  override fun getLastKnownLocation(): Task<Location?> {
    // Every provider the manager lists is queried, and those with no cached fix are dropped.
    val locations = locationManager?.let { locationManager ->
      locationManager.allProviders.mapNotNull { provider ->
        locationManager.getLastKnownLocation(provider)
      }
    }

    // Sorting newest first makes minByOrNull, which keeps the first minimum, pick the newest among
    // equally accurate fixes. Fixes without accuracy rank last; no manager or no provider with a
    // fix yields null.
    val location = locations?.sortedByDescending { it.time }
        ?.minByOrNull { LocationUtils.accuracyOrNull(it) ?: Float.MAX_VALUE }

    return Tasks.forResult(location)
  }
}
