/*
 * Describes one scheduled job record as a data class extending JobInfoEvent, with snake_case JSON
 * keys set through Gson's SerializedName. jobId, total, intervalMillis and durationMillis default
 * to -1. yearMonthDay is formatted from createdAt when the object is built and is not recomputed
 * if createdAt is changed afterwards. The companion supplies a table name plus column-name strings
 * for five job-specific fields.
 */
package io.vallelin.tracking.core.events.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/**
 * workSpecId, workName and intervalMillis are nullable yet default to non-null values, so null
 * appears only when a caller or deserializer sets it explicitly.
 */
data class JobInfoEntity(

    @SerializedName("service")
    override var service: String = "",

    @SerializedName("job_id")
    override var jobId: Int = -1,

    @SerializedName("work_spec_id")
    override var workSpecId: String? = "",

    @SerializedName("work_name")
    override var workName: String? = "",

    @SerializedName("interval_millis")
    override var intervalMillis: Long? = -1L,

    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),

    @SerializedName("total")
    override var total: Int = -1,

    @SerializedName("source")
    override var source: String = "",

    @SerializedName("event_name")
    override var eventName: String = "",

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1L,

    @SerializedName("year_month_day")
    override var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),

    @SerializedName("id")
    override var id: Long = 0L,

    @SerializedName("unique_id")
    override var uniqueId: String = ""

) : Event.JobInfoEventObj.JobInfoEvent() {

    companion object {
        const val TABLE_NAME = "job_info_entity"

        /**
         * Each string equals the SerializedName key of its property, so renaming one without the
         * other makes them diverge.
         */
        const val SERVICE = "service"
        const val JOB_ID = "job_id"
        const val WORK_SPEC_ID = "work_spec_id"
        const val WORK_NAME = "work_name"
        const val INTERVAL_MILLIS = "interval_millis"
    }
}
