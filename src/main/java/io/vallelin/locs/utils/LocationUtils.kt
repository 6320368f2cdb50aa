@file:JvmName("LocationUtils")

package io.vallelin.locs.utils

import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult
import io.vallelin.locs.common.config.DroidConfig
import io.vallelin.locs.common.utils.MainConfigFetch
import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.utils.android.location.accuracyOrNull
import io.vallelin.utils.android.location.altitudeOrNull
import io.vallelin.utils.android.location.bearingOrNull
import io.vallelin.utils.android.location.getLastKnownLocationOfAnyProviders
import io.vallelin.utils.android.location.speedOrNull
import io.vallelin.utils.android.location.verticalAccuracyMetersOrNull
import java.util.Locale

/**
 * Provides most recent [Location]
 *
 * @param context       how to access an instance of [Context]
 * @param droidConfig   how to access an instance of [DroidConfig]
 *                          (default=[MainConfigFetch.getConfig].android)
 */
fun provideMostRecentLocation(context: Context,
                              droidConfig: DroidConfig =
                                  MainConfigFetch
                                      .getConfig(context)
                                      .android
): Location? {

    // The native-manager result comes first. If it is null, any provider's last known location is
    // used, and the result is null only if both are null.
    val location = provideLastKnownLocation(context, droidConfig.isEnableNativeLocMgr)

    return location
            ?: getLastKnownLocationOfAnyProviders(context = context)
}


/**
 * Extension function to transform a [Location] object to a
 * [LocXEntity] database entity object.
 *
 * @param defaultToNull         should missing values
 *                              default to null instead of -1 ([Boolean])
 */
fun Location.toLocXEntity(defaultToNull: Boolean): LocXEntity {

    // With defaultToNull false, any missing altitude, bearing, speed or accuracy is stored as -1.
    // Altitude becomes -1.0 as a Double.
    val defaultFloat: Float? = if (defaultToNull) {
        null
    } else {
        -1F
    }

    return LocXEntity()
        .also { locXEntity ->
            locXEntity.loc_at = time
            locXEntity.lat = latitude
            locXEntity.lng = longitude
            locXEntity.provider = provider
            // The fallback applies only when the helper returns null. A real value, even 0, is
            // kept.
            locXEntity.alt = altitudeOrNull()
                    ?: defaultFloat?.toDouble()
            locXEntity.hdng = bearingOrNull()
                    ?: defaultFloat
            locXEntity.speed = speedOrNull()
                    ?: defaultFloat

            locXEntity.horz_acc = accuracyOrNull()
                    ?: defaultFloat
            locXEntity.vert_acc = verticalAccuracyMetersOrNull()
                    ?: defaultFloat
        }
}

/**
 * Extracts [Location]s from [Intent]
 *
 * @param intent    the intent to extract [Location]s
 */
fun extractFromLocationResult(intent: Intent): List<Location> {
    // extractResult returns null for an intent without a result, so this check comes first and an
    // empty list is returned instead.
    return if (LocationResult.hasResult(intent)) {
        LocationResult.extractResult(intent)
                .locations
    } else {
        emptyList()
    }
}

/**
 * Retrieves the default device locale ([String])
 */
fun getDefaultLocale(): String {
    // Locale.toString gives language and country joined by an underscore, e.g. "en_US".
    return Locale.getDefault().toString()
}
