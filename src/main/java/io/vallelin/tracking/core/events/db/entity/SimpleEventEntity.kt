/*
 * Describes one tracked event as a Gson record whose properties map to snake_case JSON keys.
 * @JvmOverloads gives Java callers the Kotlin defaults too. The yearMonthDay default is computed
 * from createdAt, so a caller who sets only createdAt still gets a matching day string.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

data class SimpleEventEntity @JvmOverloads constructor (

    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),

    @SerializedName("total")
    override var total: Int = 1,

    @SerializedName("id")
    override var id: Long = 0,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    @SerializedName("source")
    override var source: String = ""

): Event.SimpleEventObj.SingleEvent() {

    /**
     * Being const, the table name can be used where a compile-time constant is required, such as
     * annotation arguments.
     */
    companion object {
        const val EVENT_ENTITY_TABLE_NAME = "simple_event_entity"
    }

}
