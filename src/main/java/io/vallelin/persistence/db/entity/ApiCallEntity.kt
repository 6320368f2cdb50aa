package io.vallelin.persistence.db.entity

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.core.models.contracts.ApiCallContract
import io.vallelin.utils.core.time.DateUtils

/**
 * Entity class for an API call
 *
 * @property endpoint API endpoint
 * @property time API call time
 * @property meteredBytes metered bytes of the call
 * @property unmeteredBytes unmetered bytes of the call
 * @property dayMonthYear day month year of API call
 * @property id API call ID
 *
 * @see ApiCallContract for more details on data members
 */
data class ApiCallEntity @JvmOverloads constructor(

        @SerializedName("endpoint")
        override var endpoint: String = "",

        @SerializedName("time")
        override var time: Long = System.currentTimeMillis(),

        @SerializedName("metered_bytes")
        override var meteredBytes: Long = -1,

        @SerializedName("unmetered_bytes")
        override var unmeteredBytes: Long = -1,

        @SerializedName("day_month_year")
        override var dayMonthYear: String = DateUtils.formatDayMonthYear(time),

        @SerializedName("id")
        override var id: Long = 0

) : ApiCallContract {

    /**
     * Creates an [ApiCallEntity] object from [ApiCallContract] object
     *
     * @param apiCallContract contract being mapped
     */
    constructor(apiCallContract: ApiCallContract) : this(
            endpoint = apiCallContract.endpoint,
            time = apiCallContract.time,
            meteredBytes = apiCallContract.meteredBytes,
            unmeteredBytes = apiCallContract.unmeteredBytes,
            dayMonthYear = apiCallContract.dayMonthYear,
            id = apiCallContract.id)

}
