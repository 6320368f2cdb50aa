/*
 * Holds the result of grouping events by name and day: a count, the summed duration and the ids of
 * the grouped rows. total and totalDurationMillis default to -1. ids has no SerializedName, so
 * Gson uses the field name as its key.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName
import io.vallelin.tracking.core.events.models.types.Aggregation

data class AggregatedEntityEvent constructor (

    @SerializedName("total")
    override var total: Long = -1,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = "",

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("total_duration_millis")
    override var totalDurationMillis: Long = -1,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    override var ids: List<Long>? = null

): Aggregation.EventAggregationObj.AggregatedEventEntity() {

    /**
     * Written by hand: it labels uniqueId as unique_id, quotes the string fields, and prints ids
     * as null when absent.
     */
    override fun toString(): String {
        return "AggregatedEntityEvent(total=$total, yearMonthDay='$yearMonthDay', " +
                "eventName='$eventName', totalDurationMillis=$totalDurationMillis, " +
                "unique_id='$uniqueId', ids=$ids)"
    }
}
