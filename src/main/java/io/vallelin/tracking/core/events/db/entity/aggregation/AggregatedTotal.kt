/*
 * Wraps a single Int total so it can be returned as a TotalContract.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

import io.vallelin.tracking.core.events.models.contracts.TotalContract

data class AggregatedTotal (
    override var total: Int
) : TotalContract
