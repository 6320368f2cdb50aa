/*
 * Holds one stored signal event as a data class that fills in the properties of
 * Event.SignalEventObj.SignalEvent, with each field bound to a Gson JSON key through
 * SerializedName. Every field has a default, so an instance can be built empty and filled in
 * later. createdAt defaults to the construction time, and yearMonthDay is formatted from whatever
 * createdAt the constructor receives. Because both are vars, assigning createdAt afterwards leaves
 * yearMonthDay holding the old day. The companion constants feed several of the SerializedName
 * keys.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.tracking.core.events.models.types.SignalEventType
import io.vallelin.tracking.core.events.models.types.SignalType
import io.vallelin.utils.core.time.DateUtils

/**
 * Data class that represents a stored [Event.SignalEventObj.SignalEvent].
 *
 * @property address String
 * @property signalEventType SignalEventType
 * @property uniqueId String
 * @property source String
 * @property rssi Int
 * @property scanTime Long
 * @property signalType SignalType
 */
data class SignalEventEntity(

    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1L,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),

    @SerializedName(NAME)
    override var name: String = "",

    @SerializedName("total")
    override var total: Int = 1,

    @SerializedName("id")
    override var id: Long = 0L,

    @SerializedName(ADDRESS)
    override var address: String = "",

    @SerializedName(SIGNAL_EVENT_TYPE)
    override var signalEventType: SignalEventType = SignalEventType.UNKNOWN,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    /**
     * Source sending the Event Data
     */
    @SerializedName("source")
    override var source: String = "",

    @SerializedName(RSSI)
    override var rssi: Int = -1,

    @SerializedName(SCAN_TIME)
    override var scanTime: Long = -1L,

    @SerializedName(SIGNAL_TYPE)
    override var signalType: SignalType = SignalType.UNKNOWN

): Event.SignalEventObj.SignalEvent() {

    companion object {
        /**
         * Compile-time table name string, kept next to the key constants so the entity's
         * identifiers live in one place.
         */
        const val SIGNAL_EVENT_TABLE_NAME = "signal_event_entity"

        /**
         * These values are the JSON keys for the matching fields, so renaming one changes the key
         * written out and stops JSON written under the old key from mapping back onto that field.
         */
        const val ADDRESS = "address"
        const val NAME = "name"
        const val SCAN_TIME = "scan_time"
        const val SIGNAL_TYPE = "signal_type"
        const val SIGNAL_EVENT_TYPE = "signal_event_type"
        const val RSSI = "rssi"
    }

}
