package io.vallelin.tracking.events

import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType

/**
 * Returns [List] of [TrackerType]s parsed from a "," delimited [String],
 * skipping names that are not known.
 *
 * @return [List] of [TrackerType]
 */
fun enabledTrackers(types: String): List<TrackerType> =
        types.trim().split(",")
                .mapNotNull { try {
                    // valueOf needs the exact, case-sensitive constant name and throws
                    // IllegalArgumentException otherwise. Only the whole string is trimmed, so "A,
                    // B" drops " B", and an empty string gives an empty list.
                    TrackerType.valueOf(it) } catch (e: IllegalArgumentException) {
                    null }}

/**
 * Returns [List] of [EventName]s parsed from a "," delimited [String],
 * skipping names that are not known.
 *
 * @return [List] of [EventName]
 */
fun trackedEvents(events: String): List<EventName> =
        events.trim().split(",")
                .mapNotNull { try {
                    // Same rules as enabledTrackers: unknown or space-padded tokens are dropped;
                    // order and duplicates are kept.
                    EventName.valueOf(it) } catch (e: IllegalArgumentException) {
                    null }}

/**
 * Returns [List] of [AggregationName]s parsed from a "," delimited [String],
 * skipping names that are not known.
 *
 * @return [List] of [AggregationName]
 */
fun trackedAggregations(aggreations: String): List<AggregationName> =
        aggreations.trim().split(",")
                .mapNotNull { try {
                    // Same parsing rules as enabledTrackers.
                    AggregationName.valueOf(it) } catch (e: IllegalArgumentException) {
                    null }}
