/*
 * Holds one timed, tagged event as a Gson-mappable data class that implements EventContract. Its
 * companion defines the JSON key strings used by each @SerializedName, plus a table name and three
 * TAG_ENTERED_* strings. The secondary constructor turns any EventContract implementation into
 * this concrete type, property by property.
 */
package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName
import io.vallelin.persistence.core.models.contracts.EventContract
import io.vallelin.utils.core.time.DateUtils

/**
 * Defaults are evaluated left to right, so dayMonthYear follows whatever time ends up being:
 * EventEntity(time = t) gives dayMonthYear = DateUtils.formatDayMonthYear(t), while leaving out
 * both uses the current clock. durationMillis and totalSent start at -1.
 */
data class EventEntity @JvmOverloads constructor(

        @SerializedName(EventEntity.TIME)
        override var time: Long = System.currentTimeMillis(),

        @SerializedName(EventEntity.TAG)
        override var tag: String = "",

        @SerializedName(EventEntity.DURATION_MILLIS)
        override var durationMillis: Long = -1,

        @SerializedName(EventEntity.DAY_MONTH_YEAR)
        override var dayMonthYear: String = DateUtils.formatDayMonthYear(time),

        @SerializedName(EventEntity.TOTAL_SENT)
        override var totalSent: Int = -1,

        @SerializedName(EventEntity.DATA)
        override var data: String = "",

        @SerializedName(EventEntity.GENERIC)
        override var generic: String = "",

        @SerializedName(EventEntity.ID)
        override var id: Long = 0

): EventContract {

    /**
     * dayMonthYear is passed through explicitly, so it is not recomputed from time and keeps
     * whatever value the source held, even if the two disagree.
     */
    constructor(eventContract: EventContract): this(
            time           = eventContract.time,
            tag            = eventContract.tag,
            durationMillis = eventContract.durationMillis,
            dayMonthYear   = eventContract.dayMonthYear,
            totalSent      = eventContract.totalSent,
            data           = eventContract.data,
            generic        = eventContract.generic,
            id             = eventContract.id
    )


    companion object {

        const val TABLE_NAME              = "event_entity"

        const val TIME            = "time"
        const val TAG             = "tag"
        const val TAG_ENTERED_MEMORY = "entered_memory"
        const val TAG_ENTERED_FOREGROUND = "entered_foreground"
        const val TAG_ENTERED_BACKGROUND = "entered_background"
        const val DURATION_MILLIS = "duration_millis"
        const val DAY_MONTH_YEAR  = "day_month_year"
        const val TOTAL_SENT      = "total_sent"
        const val DATA            = "data"
        const val GENERIC         = "generic"
        const val ID              = "id"
    }

}
