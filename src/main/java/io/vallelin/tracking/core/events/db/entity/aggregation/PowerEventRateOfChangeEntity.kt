package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.types.Aggregation
import io.vallelin.tracking.core.events.models.types.AggregationName

/**
 * Data class used during aggregating events - PowerEventRateOfChangeEntity Entity aggregation type.
 *
 * @param time Long
 * @param batteryPercentage Double?
 * @param batteryDrain Double?
 * @param timeDifference Long
 * @param drainOverTime Double?
 * @param eventName String
 * @param ids List<Long>?
 *
 */
data class PowerEventRateOfChangeEntity(
    @SerializedName("time")
    var time: Long = -1,
    @SerializedName("battery_percentage")
    var batteryPercentage: Double? = null,
    @SerializedName("battery_drain")
    var batteryDrain: Double? = null,
    @SerializedName("time_difference")
    var timeDifference: Long = -1,
    @SerializedName("drain_over_time")
    var drainOverTime: Double? = null,
    var eventName: String = AggregationName.POWER_UPDATE_RATE_OF_CHANGE.name,

    /** START - Aggregation interface values **/

    override var ids: List<Long>? = null

    /** END - Aggregation interface values **/

) : Aggregation.PowerEventRateOfChangeObj.PowerEventRateOfChange()
