/*
 * Room DAO for app-info event rows, adding newest-first and oldest-single reads, a count, a full
 * clear and cutoff deletes on top of the BaseDao contract.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.AppInfoEventEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
internal abstract class AppInfoEventDao : BaseDao<AppInfoEventEntity>() {

    @Query("SELECT * FROM appInfoEventEntities WHERE id = :id LIMIT 1")
    abstract override fun getById(id: Long): AppInfoEventEntity?

    @Query("SELECT * FROM appInfoEventEntities WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<AppInfoEventEntity>

    @Query("SELECT COUNT(*) FROM appInfoEventEntities")
    abstract fun count(): Int

    @Query("DELETE FROM appInfoEventEntities WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("DELETE FROM appInfoEventEntities")
    abstract fun clearTable()

    /**
     * Ordered newest first by id; the default limit of 1 returns a list holding only the latest
     * row, or an empty list when the table is empty.
     */
    @Query("SELECT * FROM appInfoEventEntities ORDER BY id DESC LIMIT :limit")
    abstract fun loadAppInfoEventEntities(limit: Long = 1): List<AppInfoEventEntity>

    /**
     * Uses the opposite order to loadAppInfoEventEntities, giving the row with the smallest id, or
     * null when the table is empty.
     */
    @Query("SELECT * FROM appInfoEventEntities ORDER BY id ASC LIMIT 1")
    abstract fun loadAppInfoEventEntity(): AppInfoEventEntity?

    override fun loadEventsWithLimit(limit: Long): List<IdContract> = loadAppInfoEventEntities(limit)

}
