/*
 * Holds the movement settings that are read from and written to JSON with Gson. Each property has
 * a default, so Kotlin also generates a no-argument constructor, and Gson can keep these defaults
 * for keys missing from the JSON. All properties are `var`, so a loaded config can be changed in
 * place.
 */
package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

// @formatter:off
data class MovementConfig
(
    @SerializedName(ENABLE_ACTIVE_LOCATION_EVENT_TRACKER_SERIALIZED_NAME)                      var enableActiveLocationEventTracker: Boolean   =               false,
    @SerializedName(ACTIVE_LOC_REQ_PRIORITY_SERIALIZED_NAME)                                    var activeLocReqPriority: Int                   =               102,
    @SerializedName(ACTIVE_LOC_REQ_EXP_DURATION_MILLIS_SERIALIZED_NAME)                         var activeLocReqExpDurationMillis: Long         =               TimeUnit.HOURS.toMillis(2),
    @SerializedName(BATTERY_EVENT_MINUTES_AGO_SERIALIZED_NAME)                                  var batteryEventMinutesAgo: Long                =               1,
    @SerializedName(MIN_AVG_SPEED_MPH_SERIALIZED_NAME)                                          var minAvgSpeedMph: Float                       =               10f,
    @SerializedName(MIN_ACCELERATION_METERS_PER_SECOND_SQUARED_SERIALIZED_NAME)                 var minAccelerationMetersPerSecondSquared: Float =              2f,
    @SerializedName("enabled")                                                     var enabled: Boolean   =               true
)
// @formatter:on
{
    // These constants fix the JSON keys, so renaming a property does not change the stored key.
    // `enabled` uses its literal instead. Each value matches its property name.
    companion object {
        private const val ENABLE_ACTIVE_LOCATION_EVENT_TRACKER_SERIALIZED_NAME = "enableActiveLocationEventTracker"
        private const val ACTIVE_LOC_REQ_PRIORITY_SERIALIZED_NAME = "activeLocReqPriority"
        private const val ACTIVE_LOC_REQ_EXP_DURATION_MILLIS_SERIALIZED_NAME = "activeLocReqExpDurationMillis"
        private const val BATTERY_EVENT_MINUTES_AGO_SERIALIZED_NAME = "batteryEventMinutesAgo"
        private const val MIN_AVG_SPEED_MPH_SERIALIZED_NAME = "minAvgSpeedMph"
        private const val MIN_ACCELERATION_METERS_PER_SECOND_SQUARED_SERIALIZED_NAME = "minAccelerationMetersPerSecondSquared"
    }
}
