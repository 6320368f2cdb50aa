package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.contracts.BaseTrackingCoreContract

/**
 * Data class used during aggregating events - LocationEventRateOfChangeEntity Entity aggregation type.
 *
 * @param time Long
 * @param speed Float
 * @param speedDifference Double
 * @param timeDifference Long
 * @param acceleration Float
 *
 */
data class LocationEventRateOfChangeEntity(
    @SerializedName("time")
    val time: Long,
    @SerializedName("speed")
    val speed: Float,
    @SerializedName("speed_difference")
    val speedDifference: Double,
    @SerializedName("time_difference")
    val timeDifference: Long,
    @SerializedName("acceleration")
    val acceleration: Float
) : BaseTrackingCoreContract
