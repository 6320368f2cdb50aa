/*
 * Room DAO for job-info rows, offering the latest entry, newest-first batches, counts, and
 * deletion by cutoff or of the whole table.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.JobInfoEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
internal abstract class JobInfoDao : BaseDao<JobInfoEntity>() {

    /**
     * The highest id is taken as the most recent; returns null on an empty table.
     */
    @Query("SELECT * FROM jobInfoEntities ORDER BY id DESC LIMIT 1")
    abstract fun loadMostRecentEntity(): JobInfoEntity?

    @Query("SELECT COUNT(*) FROM jobInfoEntities")
    abstract fun count(): Int

    @Query("DELETE FROM jobInfoEntities WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("DELETE FROM jobInfoEntities")
    abstract fun clearTable()

    @Query("SELECT * FROM jobInfoEntities WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<JobInfoEntity>

    @Query("SELECT * FROM jobInfoEntities ORDER BY id DESC LIMIT :limit")
    abstract fun loadWithLimit(limit: Long): List<JobInfoEntity>

    /**
     * Has no LIMIT, unlike the other getById queries; Room maps the first returned row to the
     * result, or null when none match.
     */
    @Query("SELECT * FROM jobInfoEntities WHERE id = :id")
    abstract override fun getById(id: Long): JobInfoEntity?

    override fun loadEventsWithLimit(limit: Long): List<IdContract> = loadWithLimit(limit)

}
