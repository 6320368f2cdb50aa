/*
 * Holds the settings for a location request in a mutable data class whose fields Gson reads and
 * writes under the JSON keys in the companion object. Only priority must be given; the others
 * default to false flags, one-hour intervals with a thirty-minute fastest interval, zero
 * displacement, and a null update count and expiration duration.
 */
package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName

/**
 * With JvmOverloads, Java callers get constructors that take priority plus any leading run of the
 * later parameters. Data class equality compares all twelve properties.
 */
data class LocationRequestConfig @JvmOverloads constructor(
    @SerializedName(PRIORITY_SERIALIZED_NAME)
    var priority: Int,
    @SerializedName(ENABLE_NATIVE_LOCATION_MANAGER_SERIALIZED_NAME)
    var enableNativeLocMgr: Boolean = false,
    @SerializedName(ENABLED_SERIALIZED_NAME)
    var enabled: Boolean = false,
    @SerializedName(INTERVAL_SERIALIZED_NAME)
    var interval: Long = ONE_HOUR_IN_MILLIS,
    @SerializedName(INTERVAL_BELOW_OREO_SERIALIZED_NAME)
    var intervalBelowOreo: Long = ONE_HOUR_IN_MILLIS,
    @SerializedName(SMALLEST_DISPLACEMENT_SERIALIZED_NAME)
    var smallestDisplacement: Float = 0f,
    @SerializedName(NUM_UPDATES_SERIALIZED_NAME)
    var numUpdates: Int? = null,
    @SerializedName(FASTEST_INTERVAL_SERIALIZED_NAME)
    var fastestInterval: Long = THIRTY_MINUTES_IN_MILLIS,
    @SerializedName(FASTEST_INTERVAL_BELOW_OREO_SERIALIZED_NAME)
    var fastestIntervalBelowOreo: Long = THIRTY_MINUTES_IN_MILLIS,
    @SerializedName(EXPIRATION_DURATION_SERIALIZED_NAME)
    var expirationDuration: Long? = null,
    @SerializedName(MAX_WAIT_TIME_SERIALIZED_NAME)
    var maxWaitTime: Long = ONE_HOUR_IN_MILLIS,
    @SerializedName(LOC_REQUEST_MINUTES_SERIALIZED_NAME)
    var locReqMinutes: Long = ONE_DAY_IN_MINUTES
) {

  companion object {

    /**
     * These key constants are public so other code can use the same JSON keys, but the native
     * location manager key is private.
     */
    const val EXPIRATION_DURATION_SERIALIZED_NAME = "expirationDuration"
    const val INTERVAL_SERIALIZED_NAME = "interval"
    const val PRIORITY_SERIALIZED_NAME = "priority"
    const val ENABLED_SERIALIZED_NAME = "enabled"
    const val MAX_WAIT_TIME_SERIALIZED_NAME = "maxWaitTime"
    const val NUM_UPDATES_SERIALIZED_NAME = "numUpdates"
    const val FASTEST_INTERVAL_SERIALIZED_NAME = "fastestInterval"
    const val FASTEST_INTERVAL_BELOW_OREO_SERIALIZED_NAME = "fastestIntervalBelowOreo"
    const val LOC_REQUEST_MINUTES_SERIALIZED_NAME = "locReqMinutes"
    const val INTERVAL_BELOW_OREO_SERIALIZED_NAME = "intervalBelowOreo"
    private const val ENABLE_NATIVE_LOCATION_MANAGER_SERIALIZED_NAME = "enableNativeLocMgr"
    const val SMALLEST_DISPLACEMENT_SERIALIZED_NAME = "smallestDisplacement"

    const val ONE_HOUR_IN_MILLIS = 3600000L
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, half of ONE_HOUR_IN_MILLIS.
     */
    const val THIRTY_MINUTES_IN_MILLIS = 30L * 60 * 1000
    /**
     * 24 × 60 = 1440 minutes, the default for locReqMinutes.
     */
    const val ONE_DAY_IN_MINUTES = 24L * 60


  }
}
