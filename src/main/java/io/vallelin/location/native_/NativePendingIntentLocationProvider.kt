/*
 * Uses the same priority-to-Criteria translation as the listener-based provider, but delivers
 * updates to a PendingIntent supplied by the caller. Removal therefore needs an equal intent to
 * match the registration. Both operations return completed Tasks. A null locationManager turns
 * both into silent successes.
 */
package io.vallelin.location.native_

import android.app.PendingIntent
import android.content.Context
import android.location.Criteria
import android.location.LocationManager
import com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
import com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.XLocationProviderException
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XPendingIntentLocationProvider

/**
 * [XPendingIntentLocationProvider] implementation for native pending intent location apis
 *
 * @property context, operating [Context]
 * @property locationManager, nullable manager to operate on native location apis
 */
class NativePendingIntentLocationProvider(
  val context: Context,
  val locationManager: LocationManager? =
    context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
) : XPendingIntentLocationProvider<Void?> {

  /**
   * Although it is declared suspend, the body never suspends. It registers synchronously and then
   * returns.
   */
  override suspend fun requestLocationUpdates(
    xLocationRequest: XLocationRequest,
    pendingIntent: PendingIntent
  ): Task<Void?> {
    // An unknown priority or a platform exception during registration becomes a failed Task rather
    // than a thrown one.
    return try {
      locationManager?.requestLocationUpdates(
          xLocationRequest.interval,
          xLocationRequest.smallestDisplacement,
          getCriteriaFromRequest(xLocationRequest),
          pendingIntent
      )
      Tasks.forResult(null)
    } catch (android: Throwable) {
      Tasks.forException(XLocationProviderException("There was an error",
          android))
    }
  }

  override suspend fun removeLocationUpdates(pendingIntent: PendingIntent
  ): Task<Void?> {
    // This call has no try/catch, so exceptions from removeUpdates reach the caller.
    locationManager?.removeUpdates(pendingIntent)
    return Tasks.forResult(null)
  }

  private fun getCriteriaFromRequest(xLocationRequest: XLocationRequest) =
      Criteria().apply {
        // Priorities are the play-services LocationRequest constants. Any other value throws, and
        // requestLocationUpdates catches it.
        when (xLocationRequest.priority) {
          PRIORITY_HIGH_ACCURACY -> accuracy = Criteria.ACCURACY_FINE
          PRIORITY_BALANCED_POWER_ACCURACY -> accuracy = Criteria.ACCURACY_COARSE
          PRIORITY_LOW_POWER, PRIORITY_NO_POWER -> powerRequirement = Criteria.POWER_LOW
          else -> throw IllegalArgumentException(
              "invalid accuracy ${xLocationRequest.priority}")
        }
      }
}
