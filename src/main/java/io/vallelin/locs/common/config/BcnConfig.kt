package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName

/**
 * Beacon config POJO class
 */
data class BcnConfig(

    /**
     * @param hoursSend (OPTIONAL) - Number of hours since last send of beacons to server.
     * @default 24
     */
    @SerializedName("hoursSend")
    var hoursSend: Int = 24,


    /**
     * @param minutesScan (OPTIONAL) - Number of minutes between beacon scans.
     * @default 240
     */
    @SerializedName("minutesScan")
    var minutesScan: Int = 240,


    /**
     * @param knownFetchIntervalMinutes (OPTIONAL) - How many minutes between known beacon refreshes
     * @default 240
     */
    @SerializedName("knownFetchIntervalMinutes")
    var knownFetchIntervalMinutes: Int = 240,


    /**
     * @param beaconsEnabled (OPTIONAL) - Enable/Disable beacon scanning altogether
     * @default false
     */
    @SerializedName("beaconsEnabled")
    var beaconsEnabled: Boolean = false,

    /**
     * Specify whether beacon collection will ignore the system permissions and attempt
     * to collect unsafely.
     */
    @SerializedName("forceBcnCollection")
    var forceBcnCollection: Boolean = false,


    /**
     * @param maxBcnKnownAgeInDays (OPTIONAL) - Beacon config max age days for the beacon option
     * @default 90
     */
    @SerializedName("maxBcnKnownAgeInDays")
    var maxBcnKnownAgeInDays: Int = 90,

    /**
     * @param batchQueryLimit OPTIONAL - Number of beacons per batch to query database with
     * @default 50
     */
    @SerializedName("batchQueryLimit")
    var batchQueryLimit: Int = 50,

    /**
     * @param capturesQueryLimit OPTIONAL - Number of captures to query from database.
     * @default 10
     */
    @SerializedName("capturesQueryLimit")
    var capturesQueryLimit: Int = 10


)
