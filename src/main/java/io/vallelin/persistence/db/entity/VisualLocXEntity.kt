/*
 * Holds one location record as a mutable data class that implements LocXContract, with Gson
 * serialized names on every field and a default for each. The primary constructor builds a record
 * from individual values, filling anything not passed from its default. The secondary constructor
 * copies all contract values from any other LocXContract implementation into this entity.
 */
package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.LocXContract
import io.vallelin.utils.core.time.DateUtils

data class VisualLocXEntity @JvmOverloads constructor(

        @SerializedName("createdAt")
        override var createdAt: Long = System.currentTimeMillis(),

        @SerializedName("day_month_year")
        override var dayMonthYear: String = DateUtils.formatDayMonthYear(createdAt),

        @SerializedName("id")
        override var id: Long = 0L,

        @SerializedName("lat")
        override var lat: Double = -1.0,

        @SerializedName("lng")
        override var lng: Double = -1.0,

        @SerializedName("alt")
        override var alt: Double? = null,

        @SerializedName("horz_acc")
        override var horz_acc: Float? = null,

        @SerializedName("vert_acc")
        override var vert_acc: Float? = null,

        @SerializedName("hdng")
        override var hdng: Float? = null,

        @SerializedName("speed")
        override var speed: Float? = null,

        @SerializedName("loc_at")
        override var loc_at: Long = -1L,

        @SerializedName("capt_at")
        override var capt_at: Long = -1L,

        @SerializedName("net")
        override var net: String = "",

        @SerializedName("bat")
        override var bat: Int = -1,

        @SerializedName("source")
        override var source: String = "default",

        @SerializedName("bgrnd")
        override var bgrnd: Boolean = true,

        @SerializedName("ipv4")
        override var ipv4: String = "",

        @SerializedName("ipv4_time")
        override var ipv4Time: Long = -1L,

        @SerializedName("ipv6")
        override var ipv6: String = "",

        @SerializedName("provider")
        override var provider: String = "",

        @SerializedName("wifi_ssid")
        override var wifi_ssid: String = "",

        @SerializedName("wifi_bssid")
        override var wifi_bssid: String = "",

        @SerializedName("all_tech_signals_sent")
        override var all_tech_signals_sent: Boolean = true,

        @SerializedName("tech_signals_gzipped")
        override var tech_signals_gzipped: String = "",

        @SerializedName("tech_signals")
        override var tech_signals_gzipped_base64_string: String = "",

        @SerializedName("tech_signals_count")
        override var tech_signals_count: Int = 0

) : LocXContract {

    // Arguments are passed by position, so their order must match the primary constructor exactly.
    // A swap between two same-typed fields such as lat and lng would compile without error. Every
    // value is supplied, so no default applies and dayMonthYear is copied rather than recomputed.
    constructor(
            locXContract: LocXContract
    ) : this(
            locXContract.createdAt,
            locXContract.dayMonthYear,
            locXContract.id,
            locXContract.lat,
            locXContract.lng,
            locXContract.alt,
            locXContract.horz_acc,
            locXContract.vert_acc,
            locXContract.hdng,
            locXContract.speed,
            locXContract.loc_at,
            locXContract.capt_at,
            locXContract.net,
            locXContract.bat,
            locXContract.source,
            locXContract.bgrnd,
            locXContract.ipv4,
            locXContract.ipv4Time,
            locXContract.ipv6,
            locXContract.provider,
            locXContract.wifi_ssid,
            locXContract.wifi_bssid,
            locXContract.all_tech_signals_sent,
            locXContract.tech_signals_gzipped,
            locXContract.tech_signals_gzipped_base64_string,
            locXContract.tech_signals_count)

}
