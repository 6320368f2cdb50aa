/*
 * Concatenates every entity's ids in list order and, by default, returns them sorted ascending;
 * duplicates are kept.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

fun List<IdAggregationEntity>.flattenIds(sorted: Boolean = true): List<Long> {
    val flattenedIds: MutableList<Long> = mutableListOf()

    this.forEach { idAggregationEntity ->
        flattenedIds.addAll(idAggregationEntity.ids)
    }

    // With sorted false, the mutable list built above is returned unchanged.
    return flattenedIds.let { flatList ->
        if (sorted) flatList.sorted() else flatList
    }
}
