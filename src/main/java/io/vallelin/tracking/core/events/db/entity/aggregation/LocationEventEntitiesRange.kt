/*
 * Holds a start and end Long pair as one immutable value, compared by both fields.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

data class LocationEventEntitiesRange(val start: Long, val end: Long)
