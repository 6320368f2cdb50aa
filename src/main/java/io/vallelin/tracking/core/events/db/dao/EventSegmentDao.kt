/*
 * Room DAO for eventSegments that, besides the usual lookups, groups segment ids per day for
 * aggregation. aggregateIdsGroupedByYearMonthDay returns, for one event name, a comma-joined id
 * string per day. Those ids can then go to aggregateEventSegmentsGroupedByYearMonthDay, which
 * returns the min and max id, the count and the name per day for the given ids. The day key is the
 * createdAtFakeIso column cast in SQL.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.vallelin.tracking.core.events.db.entity.EventSegmentEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity

@Dao
internal abstract class EventSegmentDao : BaseDao<EventSegmentEntity>() {

    @Query("DELETE FROM eventSegments WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("SELECT COUNT(*) FROM eventSegments")
    abstract fun count(): Int

    @Query("SELECT * FROM eventSegments ORDER BY id DESC LIMIT 1")
    abstract fun loadLatestEventSegment(): EventSegmentEntity?

    @Query("SELECT * FROM eventSegments ORDER BY id DESC LIMIT :limit")
    abstract fun loadEventSegments(limit: Long): List<EventSegmentEntity>

    @Query("SELECT * FROM eventSegments WHERE id = :id LIMIT 1")
    abstract override fun getById(id: Long): EventSegmentEntity?

    @Query("SELECT * FROM eventSegments WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<EventSegmentEntity>

    /**
     * GROUP_CONCAT joins each day's ids with commas into one string column, which maps onto
     * IdAggregationEntity.ids.
     */
    @Transaction
    @Query("SELECT event_name, CAST(createdAtFakeIso AS DATE) AS yearMonthDay, GROUP_CONCAT(id) AS ids FROM eventSegments " +
            "WHERE event_name = :eventName GROUP BY yearMonthDay ORDER BY id ASC")
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    /**
     * Also requires createdAtFakeIso to equal the given yearMonthDay, so at most one group comes
     * back, or null when no row matches.
     */
    @Transaction
    @Query("SELECT event_name, CAST(createdAtFakeIso AS DATE) AS yearMonthDay, GROUP_CONCAT(id) AS ids FROM eventSegments " +
            "WHERE event_name = :eventName AND createdAtFakeIso = :yearMonthDay GROUP BY yearMonthDay ORDER BY id ASC")
    abstract fun aggregateIdsInDayGroupedByYearMonthDay(eventName: String, yearMonthDay: String): IdAggregationEntity?

    @Transaction
    @Query("SELECT MAX(id) AS maxId, MIN(id) AS minId, COUNT(id) as numEvents, event_name as flexibleModelName, created_at as createdAt, " +
            "CAST(createdAtFakeIso AS DATE) AS yearMonthDay FROM eventSegments WHERE id IN " +
            "(:ids) GROUP BY yearMonthDay ORDER BY id ASC")
    /**
     * The ids are strings here, and Room expands the list into bound parameters of the IN clause.
     * Each day group yields MAX and MIN id and COUNT; createdAt is taken from one row within the
     * group.
     */
    abstract fun aggregateEventSegmentsGroupedByYearMonthDay(ids: List<String>) : List<AggregatedEntityEvent>

}
