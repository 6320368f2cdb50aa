/*
 * Joins all non-null ids lists in list order, keeping duplicates.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

fun List<AggregatedEntityEvent>.flattenIds(): List<Long> {
    return this.mapNotNull { it.ids }.flatten()
}
