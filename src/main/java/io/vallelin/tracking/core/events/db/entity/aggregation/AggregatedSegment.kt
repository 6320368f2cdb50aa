/*
 * A segment that counts one event between startTime and endTime. The superclass constructor gets
 * createdAt plus fixed "" and -1 arguments. The override properties here hold the values the
 * caller passed in.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName

class AggregatedSegment constructor (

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
    override var eventName: String

) : BaseAggregatedSegment(createdAt, "", -1L, -1L, -1, "")
