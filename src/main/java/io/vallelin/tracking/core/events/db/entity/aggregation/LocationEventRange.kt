package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName

/**
 * Data class used during aggregating events - LocationEventRange Entity aggregation type.
 *
 * @param first Long
 * @param last Long
 * @param firstPassiveLocRequest Boolean
 * @param lastPassiveLocRequest Boolean
 *
 */
data class LocationEventRange(
    @SerializedName("first")
    val first: Long,
    @SerializedName("last")
    val last: Long,
    @SerializedName("first_passive_request")
    val firstPassiveLocRequest: Boolean,
    @SerializedName("last_passive_request")
    val lastPassiveLocRequest: Boolean
)
