/*
 * Holds one work report as a mutable data class whose fields Gson maps to snake_case keys, and
 * which can be built from any other WorkReportContract.
 */
package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.WorkReportContract
import io.vallelin.utils.core.time.DateUtils

data class WorkReportEntity @JvmOverloads constructor(

    @SerializedName("time")
    override var time: Long = System.currentTimeMillis(),

    @SerializedName("tag")
    override var tag:  String = "",

    @SerializedName("id")
    override var id: Long = 0,

    @SerializedName("duration_millis")
    override var durationMillis: Long = -1,

    // Defaults to the formatted date of the (possibly defaulted) time
    @SerializedName("day_month_year")
    override var dayMonthYear: String = DateUtils.formatDayMonthYear(time),

    @SerializedName("total_sent")
    override var totalSent: Int = -1

): WorkReportContract {

    /**
     * Copies all six contract values as they are, so dayMonthYear is never recomputed from time.
     */
    constructor(workReportContract: WorkReportContract):
            this(workReportContract.time,
                 workReportContract.tag,
                 workReportContract.id,
                 workReportContract.durationMillis,
                 workReportContract.dayMonthYear,
                 workReportContract.totalSent)

}
