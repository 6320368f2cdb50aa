/*
 * Mutable id, event name, day key and two running totals for one aggregated event row.
 */
package io.vallelin.tracking.core.events.models.contracts

internal interface AggregatedEventContract : IdAggregationContract {

    var uniqueId: String
    var eventName: String
    var yearMonthDay: String

    var total: Long
    var totalDurationMillis: Long
}
