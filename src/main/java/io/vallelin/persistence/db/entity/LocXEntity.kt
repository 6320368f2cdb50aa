/*
 * Holds one captured location sample with its device, network and tech-signal fields, implements
 * LocXContract, and is read and written by Gson under the names in the annotations. Timestamps and
 * reading fields default to -1, and the optional sensor readings default to null. The copy
 * constructor turns any contract instance into this entity. setTechSignals writes the payload and
 * its count together, and compareTo sorts samples by loc_at.
 */
package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName
import io.vallelin.persistence.core.models.contracts.LocXContract
import io.vallelin.utils.core.time.DateUtils

/**
 * Kotlin evaluates defaults left to right, so dayMonthYear is formatted from whatever createdAt
 * was passed, not always from the current time.
 */
data class LocXEntity @JvmOverloads constructor(

    @SerializedName(value = "createdAt")
    override var createdAt: Long = System.currentTimeMillis(),
    @SerializedName(value = "day_month_year")
    override var dayMonthYear: String = DateUtils.formatDayMonthYear(createdAt),

    @SerializedName(value = "id")
    override var id: Long = 0,
    @SerializedName(value = "lat")
    override var lat: Double = -1.0,
    @SerializedName(value = "lng")
    override var lng: Double = -1.0,
    @SerializedName(value = "alt")
    override var alt: Double? = null,
    @SerializedName(value = "horz_acc")
    override var horz_acc: Float? = null,
    @SerializedName(value = "vert_acc")
    override var vert_acc: Float? = null,
    @SerializedName(value = "hdng")
    override var hdng: Float? = null,
    @SerializedName(value = "speed")
    override var speed: Float? = null,
    @SerializedName(value = "loc_at")
    override var loc_at: Long = -1,
    @SerializedName(value = "capt_at")
    override var capt_at: Long = -1,
    @SerializedName(value = "net")
    override var net: String = "",
    @SerializedName(value = "bat")
    override var bat: Int = -1,
    @SerializedName(value = "source")
    override var source: String = "default",
    @SerializedName(value = "bgrnd")
    override var bgrnd: Boolean = true,
    @SerializedName(value = "ipv4")
    override var ipv4: String = "",
    @SerializedName(value = IPV4_TIME_SERIALIZED_NAME)
    override var ipv4Time: Long = -1,
    @SerializedName(value = "ipv6")
    override var ipv6: String = "",
    @SerializedName(value = "provider")
    override var provider: String = "",
    @SerializedName(value = "wifi_ssid")
    override var wifi_ssid: String = "",
    @SerializedName(value = "wifi_bssid")
    override var wifi_bssid: String = "",
    @SerializedName(value = "all_tech_signals_sent")
    override var all_tech_signals_sent: Boolean = true,
    @SerializedName(value = "tech_signals_gzipped")
    override var tech_signals_gzipped: String = "",
    @SerializedName(value = "tech_signals")
    override var tech_signals_gzipped_base64_string: String = "",
    @SerializedName(value = "tech_signals_count")
    override var tech_signals_count: Int = 0

) : LocXContract, Comparable<LocXEntity>{

    companion object {
        /**
         * Declared const because annotation arguments such as the one on ipv4Time must be
         * compile-time constants.
         */
        const val IPV4_TIME_SERIALIZED_NAME = "ipv4_time"
    }

    // Passes all 26 values by position, so the order must match the primary constructor, and a new
    // field must be added here too.
    constructor(locXContract: LocXContract) : this(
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
        locXContract.tech_signals_count
    )

    // Updates only the base64 payload and its count, leaving tech_signals_gzipped and
    // all_tech_signals_sent unchanged.
    fun setTechSignals(base64GzippedTechSignals: String, techSignalsCount: Int) {
        this.tech_signals_gzipped_base64_string = base64GzippedTechSignals
        this.tech_signals_count = techSignalsCount
    }

    // Checks only the field serialized as tech_signals; isNullOrEmpty also covers a null that
    // reflective Gson deserialization can store despite the non-null type.
    fun techSignalsNullOrEmpty(): Boolean = tech_signals_gzipped_base64_string.isNullOrEmpty()

    fun techSignalsNotNullNorEmpty(): Boolean = !tech_signals_gzipped_base64_string.isNullOrEmpty()

    // Orders by loc_at, most recent first.
    override fun compareTo(other: LocXEntity): Int {
        // With this.loc_at of 200 and other.loc_at of 100 the result is -1, so this sorts first;
        // equal loc_at gives 0 whatever the other fields hold.
        return if (other.loc_at < this.loc_at) {
            -1
        } else if (other.loc_at == this.loc_at) {
            0
        } else {
            1
        }
    }

}
