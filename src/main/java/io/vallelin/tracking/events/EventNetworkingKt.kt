/*
 * Converts tracking models into Gson LinkedTreeMap trees, and aggregation contracts into database
 * entities. Each map conversion writes the object to JSON with the given Gson and parses it back
 * as an untyped map, so the keys follow the serialized field names. Null input yields null, and
 * the list helpers drop nulls.
 */
@file:JvmName("EventNetworkingKt")

package io.vallelin.tracking.events

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

import io.vallelin.tracking.core.events.db.entity.AggregationEntity
import io.vallelin.tracking.core.events.models.contracts.AggregatedEventContract
import io.vallelin.tracking.core.events.models.contracts.EventContract
import io.vallelin.tracking.core.events.models.contracts.IdAggregationContract

internal fun Any?.toLinkedTreeMap(gson: Gson): LinkedTreeMap<*, *>? {
    // Number handling follows the Gson passed in, for example Longs become strings under
    // LongSerializationPolicy.STRING.
    return if (this == null) null else gson.fromJson(gson.toJson(this), LinkedTreeMap::class.java)
}

internal fun IdAggregationContract.toAggregationEntityOrNull(): AggregationEntity? {
    // Any other IdAggregationContract yields null instead of throwing.
    return (this as? AggregatedEventContract)?.let {
        AggregationEntity(
            eventCount = it.total,
            yearMonthDay = it.yearMonthDay,
            eventName = it.eventName,
            totalDurationInMillis = it.totalDurationMillis,
            uniqueId = it.uniqueId
        )
    }
}

internal fun IdAggregationContract.toLinkedTreeMap(gson: Gson): LinkedTreeMap<*, *>? {
    // The cast makes the call resolve to the Any? overload. Without it, the call would resolve to
    // this function and recurse without end.
    return (this as Any?).toLinkedTreeMap(gson)
}

internal fun EventContract.toLinkedTreeMap(gson: Gson): LinkedTreeMap<*, *>? {
    return (this as Any?).toLinkedTreeMap(gson)
}

/**
 * The default Gson keeps the standard Long policy, so callers omitting gson get numeric ids.
 */
internal fun List<EventContract>.toLinkedTreeMapList(gson: Gson = Gson()): List<LinkedTreeMap<*, *>> {
    return mapNotNull { it.toLinkedTreeMap(gson) }
}

internal fun List<IdAggregationContract>.toLinkedTreeMapAggregations(gson: Gson): List<LinkedTreeMap<*, *>> {
    return mapNotNull { (it as Any?).toLinkedTreeMap(gson) }
}
