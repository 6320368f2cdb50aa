/*
 * Holds a list of ids serialized under the "ids" key. The list is empty when the object is built
 * without arguments.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

import com.google.gson.annotations.SerializedName
import io.vallelin.tracking.core.events.models.contracts.BaseTrackingCoreContract

data class IdAggregationEntity constructor (

    @SerializedName("ids")
    var ids: List<Long> = listOf()

) : BaseTrackingCoreContract {
}
