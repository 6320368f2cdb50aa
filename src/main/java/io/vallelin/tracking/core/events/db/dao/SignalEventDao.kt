/*
 * Room DAO for signal events: newest-first loads, the latest insert, id lookups, a de-duplicated
 * time-window read, counts and deletions.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.SignalEventEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
internal abstract class SignalEventDao : BaseDao<SignalEventEntity>() {

    /**
     * Returns the newest rows first through load, as the other event DAOs do.
     */
    override fun loadEventsWithLimit(limit: Long): List<IdContract> = load(limit)

    @Query("SELECT * FROM signalEvents ORDER BY id DESC LIMIT :limit")
    abstract fun load(limit: Long): List<SignalEventEntity>

    @Query("SELECT * FROM signalEvents ORDER BY id DESC LIMIT 1")
    abstract fun loadMostRecentInsert(): SignalEventEntity?

    @Query("SELECT * FROM signalEvents WHERE id IN (SELECT MIN(id) FROM signalEvents" +
            " WHERE created_at > :startCreatedAt AND created_at < :endCreatedAt GROUP BY CAST(created_at / 1 AS DATE)) LIMIT :limit")
    /**
     * Keeps the lowest id per group of CAST(created_at / 1 AS DATE) inside the open window. With
     * no ORDER BY, the LIMIT keeps whichever rows SQLite returns first.
     */
    abstract fun loadCreatedAtBetween(startCreatedAt: Long, endCreatedAt: Long, limit: Long): List<SignalEventEntity>

    @Query("SELECT * FROM signalEvents WHERE id = :id LIMIT 1")
    abstract override fun getById(id: Long): SignalEventEntity?

    @Query("SELECT * FROM signalEvents WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<SignalEventEntity>

    @Query("SELECT COUNT(*) FROM signalEvents")
    abstract fun count(): Int

    @Query("DELETE FROM signalEvents WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("DELETE FROM signalEvents")
    abstract fun deleteAll()

}
