/*
 * Room data-access object for the simple_event_entity table. Its SQL queries fetch, count, sum and
 * delete events by id, tag, creation time or calendar day, and a few concrete helpers are built on
 * those queries. Each day-based query turns created_at, stored in milliseconds, into a UTC
 * 'YYYY-MM-DD' string with SQLite strftime, so callers must pass day strings in that form.
 * aggregateGroupedByYearMonthDayWithIds chains two of the queries: it groups by day first, then
 * loads each group's rows.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class SimpleEventDao : BaseDao<SimpleEventEntity>() {

    @Query("SELECT * FROM simple_event_entity WHERE id=:id")
    abstract fun getById_2(id: Long): SimpleEventEntity?

    @Query("SELECT * FROM simple_event_entity WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<SimpleEventEntity>

    @Query("SELECT COUNT(*) FROM simple_event_entity")
    abstract fun countEvents(): Int

    /**
     * Picks the newest row by created_at, not updated_at as the list queries do; null when the tag
     * has no rows.
     */
    @Query("SELECT * FROM simple_event_entity WHERE tag=:eventName ORDER BY created_at DESC LIMIT 1")
    abstract fun loadMostRecentEvent(eventName: String): SimpleEventEntity?

    @Query("SELECT * FROM simple_event_entity WHERE id IN (:ids) ORDER BY updated_at ASC")
    abstract fun loadEvents(ids: List<Long>): List<SimpleEventEntity>

    /**
     * Rows updated longest ago come first, so repeated calls with the same limit return the same
     * batch until those rows change or are deleted.
     */
    @Query("SELECT * FROM simple_event_entity ORDER BY updated_at ASC LIMIT :limit")
    abstract fun loadEvents(limit: Long): List<SimpleEventEntity>

    @Query("DELETE FROM simple_event_entity WHERE id IN (:ids)")
    abstract fun deleteEvents(ids: List<Long>)

    @Query("DELETE FROM simple_event_entity")
    abstract fun clearTable()

    // By tag

    @Query("SELECT * FROM simple_event_entity WHERE tag=:eventName ORDER BY updated_at ASC LIMIT :limit")
    abstract fun loadEventsForTag(eventName: String, limit: Long): List<SimpleEventEntity>

    /**
     * The limit caps the combined result, not each tag.
     */
    @Query("SELECT * FROM simple_event_entity WHERE tag IN (:eventNames) ORDER BY updated_at ASC LIMIT :limit")
    abstract fun loadEventNames(eventNames: List<String>, limit: Long): List<SimpleEventEntity>

    @Query("SELECT COUNT(*) FROM simple_event_entity WHERE tag=:eventName")
    abstract fun countEventsForTag(eventName: String): Int

    // By time / date

    @Query("SELECT * FROM simple_event_entity WHERE created_at < :createdAt ORDER BY updated_at ASC LIMIT :limit")
    abstract fun loadEventsOlderThan(createdAt: Long, limit: Long): List<SimpleEventEntity>

    /**
     * Both bounds are exclusive: with floor=1000 and ceiling=2000, only created_at values from
     * 1001 through 1999 match.
     */
    @Query("SELECT * FROM simple_event_entity WHERE tag=:eventName AND created_at > :floor AND created_at < :ceiling ORDER BY updated_at ASC LIMIT :limit")
    abstract fun loadEventsBetweenTimes(eventName: String, floor: Long, ceiling: Long, limit: Long): List<SimpleEventEntity>

    @Query("SELECT COUNT(*) FROM simple_event_entity WHERE tag=:eventName AND created_at > :floor AND created_at < :ceiling")
    abstract fun countEventsBetweenTimesForTag(eventName: String, floor: Long, ceiling: Long): Int

    @Query("SELECT * FROM simple_event_entity WHERE tag=:eventName ORDER BY updated_at ASC")
    abstract fun aggregateEventsForNameGroupedByYearMonthDay(eventName: String): List<AggregatedEntityEvent>

    /**
     * Dividing by 1000 turns millis into the seconds that unixepoch expects, so created_at
     * 86400000 becomes '1970-01-02'. One row comes back per day, and event_count is that tag's
     * number of events on it.
     */
    @Query("SELECT (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch')) AS year_month_day, tag, COUNT(id) AS event_count, id FROM simple_event_entity WHERE tag=:eventName GROUP BY year_month_day")
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    @Query("SELECT * FROM simple_event_entity WHERE id IN (:ids) ORDER BY updated_at ASC")
    abstract fun aggregateEventsGroupedByYearMonthDay(ids: List<Long>): List<AggregatedEntityEvent>

    @Query("SELECT * FROM simple_event_entity WHERE (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch') = :yearMonthDay) AND tag=:eventName ORDER BY updated_at ASC")
    abstract fun aggregateEventsForNameInDayGroupedByYearMonthDay(eventName: String, yearMonthDay: String): List<AggregatedEntityEvent>

    /**
     * Builds per-day aggregates in two steps. It fetches each day's id group, loads those rows,
     * and stamps every loaded event with the whole group's id list before appending. The output
     * keeps group order, and within a group the rows are sorted by updated_at. Each group costs
     * one extra query.
     */
    fun aggregateGroupedByYearMonthDayWithIds(eventName: String): List<AggregatedEntityEvent> {

        val aggregations: MutableList<AggregatedEntityEvent> = mutableListOf()

        val aggregationIds = aggregateIdsGroupedByYearMonthDay(eventName)
        for (aggregatedEntityIds in aggregationIds) {
            val events = aggregateEventsGroupedByYearMonthDay(aggregatedEntityIds.ids)

            for (event in events) {
                // Each returned event carries the ids of every event on its day, not only its own.
                event.ids = aggregatedEntityIds.ids
            }

            aggregations.addAll(events)
        }

        return aggregations
    }


    /**
     * The filter keeps a single day, so GROUP BY yields at most one row.
     */
    @Query("SELECT (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch')) AS year_month_day, tag, COUNT(id), id FROM simple_event_entity WHERE tag=:eventName AND (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch') = :yearMonthDay) GROUP BY year_month_day")
    abstract fun aggregateIdsInDayGroupedByYearMonthDay(eventName: String, yearMonthDay: String): IdAggregationEntity

    @Query("SELECT COUNT(*) FROM simple_event_entity WHERE (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch') = :yearMonthDay) AND tag=:eventName")
    abstract fun countEventsForTagAndDay(eventName: String, yearMonthDay: String): Int

    /**
     * Sums across all tags. SUM gives NULL when no row falls on that day, hence the nullable Long
     * rather than 0.
     */
    @Query("SELECT SUM(event_duration_millis) FROM simple_event_entity WHERE (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch') = :yearMonthDay)")
    abstract fun durationMillisForDay(yearMonthDay: String): Long?

    @Query("SELECT SUM(event_duration_millis) FROM simple_event_entity WHERE (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch') = :yearMonthDay) AND tag=:eventName")
    abstract fun durationMillisForTagAndDay(eventName: String, yearMonthDay: String): Long?


    @Query("SELECT COUNT(*) FROM simple_event_entity WHERE created_at < :createdAt")
    abstract fun countEventsOlderThan(createdAt: Long): Int

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM simple_event_entity WHERE created_at < :createdAt")
    abstract fun deleteEventsOlderThan(createdAt: Long): Int

    /**
     * Removes only rows whose UTC day string equals yearMonthDay, so rows from earlier days stay.
     * Returns the count of rows deleted.
     */
    @Query("DELETE FROM simple_event_entity WHERE (strftime('%Y-%m-%d', created_at / 1000, 'unixepoch') = :yearMonthDay)")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int


    /**
     * Serves the batch from loadEvents(limit) as the IdContract list that the base class works
     * with.
     */
    public override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return loadEvents(limit)
    }

}
