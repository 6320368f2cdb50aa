/*
 * Room entity for the aggregation_entity table, holding an aggregated total per event name and
 * day, with a Gson name on each field. The totals default to -1 when unset. Unless it is given,
 * yearMonthDay is derived from createdAt through DateUtils. The ids list is @Ignore, so it lives
 * only in memory and is not stored. Equality, hashing and toString are written out by hand.
 */
package io.vallelin.tracking.core.events.db.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/**
 * Kotlin evaluates default arguments in order, so the yearMonthDay default uses the createdAt that
 * was passed, or else the current time.
 */
@Entity(tableName = AggregationEntity.TABLE_NAME)
data class AggregationEntity constructor(
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    override var id: Long = 0,

    @SerializedName("total")
    override var total: Long = -1,

    @SerializedName("created_at")
    var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("total_duration_millis")
    override var totalDurationMillis: Long = -1,

    @SerializedName("unique_id")
    override var uniqueId: String = "",

    @SerializedName(SENT)
    var sent: Boolean = false,

    @Ignore
    override var ids: List<Long>? = null
) : Event.AggregationEventObj.AggregationEvent() {

    /**
     * Compares every constructor property, ids included, so a row loaded by Room with ids left at
     * null does not equal the same row carrying ids.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AggregationEntity) {
            if (id != other.id) return false
            if (total != other.total) return false
            if (createdAt != other.createdAt) return false
            if (yearMonthDay != other.yearMonthDay) return false
            if (eventName != other.eventName) return false
            if (totalDurationMillis != other.totalDurationMillis) return false
            if (uniqueId != other.uniqueId) return false
            if (sent != other.sent) return false
            if (ids != other.ids) return false
            return true
        }
        return false
    }

    // override this w/ ids
    override fun hashCode(): Int {
        // Mixes the same fields as equals with the usual 31 multiplier, so equal objects hash
        // alike; sent counts as 1 or 0.
        var result = id.hashCode()
        result = 31 * result + total.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + yearMonthDay.hashCode()
        result = 31 * result + eventName.hashCode()
        result = 31 * result + totalDurationMillis.hashCode()
        result = 31 * result + uniqueId.hashCode()
        result = 31 * result + (if (sent) 1 else 0)
        result = 31 * result + (ids?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out id, createdAt and sent.
     */
    override fun toString(): String {
        return "AggregationEntity(total=$total, yearMonthDay='$yearMonthDay', eventName='$eventName', totalDurationMillis=$totalDurationMillis, uniqueId='$uniqueId', ids=$ids)"
    }

    /**
     * SENT also serves as the Gson key for the sent field.
     */
    companion object {
        internal const val TABLE_NAME = "aggregation_entity"
        const val SENT = "sent"
    }

}
