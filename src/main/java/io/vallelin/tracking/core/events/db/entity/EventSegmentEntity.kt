/*
 * Holds one tracked event segment as a mutable data class whose JSON keys are fixed by Gson's
 * SerializedName. Constructor defaults are evaluated in order, so startTime and yearMonthDay both
 * follow the createdAt value passed or defaulted. For example, a segment created at midnight gets
 * that day's string even if endTime is set later. endTime and durationMillis start at -1 until a
 * caller fills them, and total starts at 1.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.contracts.EventSegmentContract
import io.vallelin.utils.core.time.DateUtils

/**
 * Segment of a tracked event: its time range, duration, day and how often it occurred.
 */
data class EventSegmentEntity(

    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("start_time")
    override var startTime: Long = createdAt,

    @SerializedName("end_time")
    override var endTime: Long = -1,

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(
        createdAt
    ),

    @SerializedName("total")
    override var total: Int = 1,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    @SerializedName("id")
    override var id: Long = 0L,

    @SerializedName("source")
    override var source: String = ""

) : EventSegmentContract {

    companion object {
        /**
         * Storage table name for these segments, separate from the JSON keys above.
         */
        const val EVENT_SEGMENT_ENTITY_TABLE_NAME = "event_segment_entity"
    }

}
