/*
 * Holds one location event as a data class whose Gson keys come from the annotations, so JSON uses
 * snake_case names while the Kotlin properties use camelCase. Unset readings default to -1.
 * yearMonthDay is computed from createdAt once, at construction, so reassigning createdAt later
 * leaves the day string unchanged.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/**
 * [LocationEventEntity] stored in table [TABLE_NAME], with its associated fields [LOC_TIME],
 * [SPEED], [LATITUDE], [LONGITUDE], & [PASSIVE_REQUEST].
 */
data class LocationEventEntity @JvmOverloads constructor(
    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1L,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),

    @SerializedName("total")
    override var total: Int = 1,

    @SerializedName("id")
    override var id: Long = 0L,

    @SerializedName(LOC_TIME)
    override var locTime: Long = -1L,

    @SerializedName(SPEED)
    override var speed: Float = -1F,

    @SerializedName(LATITUDE)
    override var latitude: Double = -1.0,

    @SerializedName(LONGITUDE)
    override var longitude: Double = -1.0,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    @SerializedName("source")
    override var source: String = "",

    @SerializedName(PASSIVE_REQUEST)
    override var passiveRequest: Boolean = true

) : Event.LocationEventObj.LocationEvent() {
    companion object {
        const val LATITUDE = "latitude"
        const val LOC_TIME = "loc_time"
        const val LONGITUDE = "longitude"
        const val PASSIVE_REQUEST = "passive_request"
        const val SPEED = "speed"
        /**
         * Unlike the others, this constant is not a JSON key.
         */
        const val TABLE_NAME = "location_event_entity"
    }
}
