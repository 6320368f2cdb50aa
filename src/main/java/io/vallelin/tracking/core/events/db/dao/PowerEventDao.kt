/*
 * Room DAO for battery power events, with raw loads, windowed battery-percentage reads and per-day
 * aggregation. aggregateGroupedByYearMonthDayWithIds runs two queries in sequence. First,
 * aggregateIdsGroupedByYearMonthDay yields each day's ids for one event name. Then, for each id
 * list, aggregateEventsGroupedByYearMonthDay returns the per-day min and max id and count, which
 * the method tags with those ids before collecting.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.PowerEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
internal abstract class PowerEventDao : BaseDao<PowerEventEntity>() {

    /**
     * Returns the newest rows first through load, matching the other event DAOs.
     */
    override fun loadEventsWithLimit(limit: Long): List<IdContract> = load(limit)

    @Query("SELECT * FROM powerEvents ORDER BY id DESC LIMIT :limit")
    abstract fun load(limit: Long): List<PowerEventEntity>

    @Query("SELECT * FROM powerEvents ORDER BY id DESC LIMIT 1")
    abstract fun loadMostRecentInsert(): PowerEventEntity?

    @Transaction
    @Query("SELECT percent FROM powerEvents WHERE id IN (SELECT MIN(id) FROM powerEvents" +
            " WHERE created_at > :startCreatedAt AND created_at < :endCreatedAt GROUP BY (created_at / 1)) LIMIT 10000")
    /**
     * The inner query keeps the lowest id per distinct created_at, so rows sharing a timestamp
     * count once. The window is open at both ends, and at most 10_000 percentages come back.
     */
    abstract fun getAllBatteryPercentages(startCreatedAt: Long, endCreatedAt: Long): List<Int>

    @Transaction
    @Query("SELECT AVG(percent) FROM powerEvents WHERE id IN (SELECT MIN(id) FROM powerEvents" +
            " WHERE created_at > :startCreatedAt AND created_at < :endCreatedAt GROUP BY (created_at / 1)) LIMIT 10000")
    /**
     * Averages over the same one-row-per-timestamp set as getAllBatteryPercentages; returns null
     * when no row falls in the window.
     */
    abstract fun getAverageBatteryPercentage(startCreatedAt: Long, endCreatedAt: Long): Float?

    @Transaction
    @Query("SELECT * FROM powerEvents WHERE id IN (SELECT MIN(id) FROM powerEvents" +
            " WHERE created_at > :startCreatedAt AND created_at < :endCreatedAt GROUP BY (created_at / 1)) LIMIT :limit")
    /**
     * Uses the same de-duplication by created_at as the queries above, but returns whole entities
     * capped at limit.
     */
    abstract fun loadCreatedAtBetween(startCreatedAt: Long, endCreatedAt: Long, limit: Long): List<PowerEventEntity>

    /**
     * Computes an average of percent weighted by created_at across the whole table; returns null
     * on an empty table.
     */
    @Transaction
    @Query("SELECT SUM(percent * created_at) / SUM(created_at) AS average FROM powerEvents")
    abstract fun queryDrainOverTime(timeDivisor: Long): Double?

    @Transaction
    @Query("SELECT COUNT(id) / created_at AS average FROM powerEvents GROUP BY CAST(created_at AS DATE)")
    abstract fun queryRateOfChange(timeDivisor: Long): List<PowerEventRateOfChangeEntity>

    @Query("SELECT * FROM powerEvents WHERE id = :id LIMIT 1")
    abstract override fun getById(id: Long): PowerEventEntity?

    @Query("SELECT * FROM powerEvents WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<PowerEventEntity>

    @Query("SELECT COUNT(*) FROM powerEvents")
    abstract fun count(): Int

    @Query("DELETE FROM powerEvents WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("DELETE FROM powerEvents")
    abstract fun deleteAll()

    /**
     * For each day group among the given ids, returns MAX and MIN id and COUNT; the ids list
     * becomes bound parameters of the IN clause.
     */
    @Transaction
    @Query("SELECT MAX(id) AS maxId, MIN(id) AS minId, COUNT(id) as numEvents, event_name as flexibleModelName, created_at as createdAt, " +
            "CAST(createdAtFakeIso AS DATE) AS yearMonthDay FROM powerEvents WHERE id IN " +
            "(:ids) GROUP BY yearMonthDay ORDER BY id ASC")
    abstract fun aggregateEventsGroupedByYearMonthDay(ids: List<Long>): List<AggregatedEntityEvent>

    /**
     * GROUP_CONCAT yields each day's ids as one comma-joined value in IdAggregationEntity.ids.
     */
    @Transaction
    @Query("SELECT event_name, CAST(createdAtFakeIso AS DATE) AS yearMonthDay, GROUP_CONCAT(id) AS ids FROM powerEvents " +
            "WHERE event_name = :eventName GROUP BY yearMonthDay ORDER BY id ASC")
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    /**
     * For each day from aggregateIdsGroupedByYearMonthDay, passes that day's ids back into
     * aggregateEventsGroupedByYearMonthDay. It then copies the id list onto every resulting event,
     * so each event carries the ids it summarizes. An event name with no rows gives an empty list.
     */
    fun aggregateGroupedByYearMonthDayWithIds(eventName: String): List<AggregatedEntityEvent> {

        val aggregatedEvents: MutableList<AggregatedEntityEvent> = ArrayList()

        aggregateIdsGroupedByYearMonthDay(eventName).forEach { idEntity ->
            aggregateEventsGroupedByYearMonthDay(idEntity.ids).forEach { event ->
                event.ids = idEntity.ids
                aggregatedEvents.add(event)
            }
        }

        return aggregatedEvents

    }

}
