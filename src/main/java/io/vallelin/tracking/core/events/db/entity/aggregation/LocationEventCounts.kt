package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName

import io.vallelin.tracking.core.events.models.contracts.AggregatedSegmentContract
import io.vallelin.tracking.core.events.models.contracts.IdAggregationContract

/**
 * Data class used during aggregating events - LocationEventCounts Entity aggregation type.
 *
 * @param passiveRequest Boolean
 * @param createdAt Long
 * @param uniqueId String
 * @param startTime Long
 * @param endTime Long
 * @param total Int
 * @param eventName String
 * @param ids List<Long>
 *
 */
data class LocationEventCounts @JvmOverloads constructor(
    @SerializedName("passive_request")
    var passiveRequest: Boolean,
    @SerializedName("created_at")
    override var createdAt: Long = System.currentTimeMillis(),
    @SerializedName("unique_id")
    override var uniqueId: String = "",
    @SerializedName("start_time")
    override var startTime: Long,
    @SerializedName("end_time")
    override var endTime: Long,
    @SerializedName("total")
    override var total: Int,
    @SerializedName("event_name")
    override var eventName: String = "",
    override var ids: List<Long>? = listOf()
) : AggregatedSegmentContract, IdAggregationContract
