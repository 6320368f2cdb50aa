/*
 * Holds event-tracking settings parsed from JSON with Gson, and every property has a default for
 * keys the JSON leaves out. The SerializedName constants in the companion object tie each JSON key
 * to its property, so a Kotlin property can be renamed without changing the JSON format. The
 * properties are var, so values can still be changed after parsing. Interval properties are
 * millisecond counts built with TimeUnit.
 */
package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; Gson
 * can use it and keep the defaults for keys missing from the input. For example,
 * powerIntervalMillis starts at 10 minutes, or 600,000 ms, and jobInfoTrackerIntervalMillis at one
 * day, or 86,400,000 ms.
 */
data class EventConfig(

    @SerializedName(value = ENABLE_NATIVE_LOCATION_MANAGER_SERIALIZED_NAME)
    var enableNativeLocMgr: Boolean = false,

    @SerializedName(value = USE_GAID_SERIALIZED_NAME)
    var useGaid: Boolean = false,

    @SerializedName(value = ENABLED_TRACKERS_SERIALIZED_NAME)
    var enabledTrackers: String = "",

    @SerializedName(value = TRACKED_EVENTS_SERIALIZED_NAME)
    var trackedEvents: String = "",

    @SerializedName(value = TRACKED_AGGREGATIONS_SERIALIZED_NAME)
    var trackedAggregations: String = "",

    @SerializedName(value = POWER_INTERVAL_MILLIS_SERIALIZED_NAME)
    var powerIntervalMillis: Long = TimeUnit.MINUTES.toMillis(10),

    @SerializedName(value = UI_MODE_TRACKER_INTERVAL_MILLIS_SERIALIZED_NAME)
    var uiModeTrackerIntervalMillis: Long = TimeUnit.HOURS.toMillis(1),

    @SerializedName(value = EVENT_LIMIT_SERIALIZED_NAME)
    var eventLimit: Long = 100,

    @SerializedName(value = AGGREGATION_LIMIT_SERIALIZED_NAME)
    var aggregationLimit: Long = 100,

    @SerializedName(value = IN_MEMORY_INTERVAL_MILLIS_SERIALIZED_NAME)
    var inMemoryIntervalMillis: Long = TimeUnit.MINUTES.toMillis(1),

    @SerializedName(value = UPDATE_AND_SEND_AGGREGATION_MILLIS_SERIALIZED_NAME)
    var updateAndSendAggregationsMinutes: Long = TimeUnit.MINUTES.toMillis(720),

    @SerializedName(value = ENABLED_SERIALIZED_NAME)
    var enabled: Boolean = true,

    @SerializedName(value = JOB_INFO_TRACKER_INTERVAL_MILLIS_SERIALIZED_NAME)
    var jobInfoTrackerIntervalMillis: Long = TimeUnit.DAYS.toMillis(1),

    @SerializedName(value = MIN_JOB_INFO_COUNT_SERIALIZED_NAME)
    var minJobInfoCount: Int = 80,

    @SerializedName(value = PASSIVE_LOC_REQ_ANDROID_10_ENABLED_SERIALIZED_NAME)
    var passiveLocReqAndroid10Enabled: Boolean = true

) {

    // The keys are private const strings, so they are compile-time constants and can be used as
    // annotation arguments; editing one changes which JSON key fills that property.
    companion object {
        private const val ENABLE_NATIVE_LOCATION_MANAGER_SERIALIZED_NAME = "enableNativeLocMgr"
        private const val USE_GAID_SERIALIZED_NAME = "useGaid"
        private const val ENABLED_TRACKERS_SERIALIZED_NAME = "enabledTrackers"
        private const val TRACKED_EVENTS_SERIALIZED_NAME = "trackedEvents"
        private const val TRACKED_AGGREGATIONS_SERIALIZED_NAME = "trackedAggregations"
        private const val POWER_INTERVAL_MILLIS_SERIALIZED_NAME = "powerIntervalMillis"
        private const val UI_MODE_TRACKER_INTERVAL_MILLIS_SERIALIZED_NAME = "uiModeTrackerIntervalMillis"
        private const val EVENT_LIMIT_SERIALIZED_NAME = "eventLimit"
        private const val AGGREGATION_LIMIT_SERIALIZED_NAME = "aggregationLimit"
        private const val IN_MEMORY_INTERVAL_MILLIS_SERIALIZED_NAME = "inMemoryIntervalMillis"
        /**
         * The property using this key defaults to TimeUnit.MINUTES.toMillis(720), which is
         * 43,200,000 milliseconds, or 12 hours.
         */
        private const val UPDATE_AND_SEND_AGGREGATION_MILLIS_SERIALIZED_NAME =
            "updateAndSendAggregationsMinutes"
        private const val ENABLED_SERIALIZED_NAME = "enabled"
        private const val JOB_INFO_TRACKER_INTERVAL_MILLIS_SERIALIZED_NAME =
            "jobInfoTrackerIntervalMillis"
        private const val MIN_JOB_INFO_COUNT_SERIALIZED_NAME = "minJobInfoCount"
        /**
         * This flag and enabled default to true; enableNativeLocMgr and useGaid default to false.
         */
        private const val PASSIVE_LOC_REQ_ANDROID_10_ENABLED_SERIALIZED_NAME =
            "passiveLocReqAndroid10Enabled"
    }

}
