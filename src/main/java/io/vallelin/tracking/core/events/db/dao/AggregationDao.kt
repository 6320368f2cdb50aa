/*
 * Room DAO for the aggregationEntities table, which tracks which aggregation rows still need
 * sending. Callers read unsent rows with loadUnsentEntities, mark them with updateAsSent, and
 * later purge them with deleteSent. Cleanup by age goes through deleteAllEventsOlderThan. It also
 * deletes from the source-event table tied to each AggregationName, reaching it through the
 * EventDaosContract the caller passes in.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.AggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.AggregationName

@Dao
internal abstract class AggregationDao : BaseDao<AggregationEntity>() {

    @Query("SELECT COUNT(*) FROM aggregationEntities")
    abstract fun countEvents(): Int

    @Query("SELECT * FROM aggregationEntities LIMIT :limit")
    abstract fun loadEvents(limit: Long): List<AggregationEntity>

    @Query("SELECT * FROM aggregationEntities WHERE id = :id LIMIT 1")
    abstract override fun getById(id: Long): AggregationEntity?

    @Query("SELECT * FROM aggregationEntities WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<AggregationEntity>

    /**
     * With no ORDER BY, SQLite decides which matching rows fill the limit. Once rows are marked
     * sent they no longer match sent = false, so repeated unsent reads move on to other rows.
     */
    @Query("SELECT * FROM aggregationEntities WHERE sent = :sent LIMIT :limit")
    abstract fun loadEntitiesBySentStatus(limit: Long, sent: Boolean): List<AggregationEntity>

    @Query("DELETE FROM aggregationEntities WHERE created_at < :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("DELETE FROM aggregationEntities")
    abstract fun deleteAll()

    @Query("DELETE FROM aggregationEntities WHERE sent = :sent")
    abstract fun deleteBySentStatus(sent: Boolean)

    @Query("UPDATE aggregationEntities SET sent = :sent WHERE id IN (:ids)")
    abstract fun updateSentStatus(ids: LongArray, sent: Boolean)

    override fun loadEventsWithLimit(limit: Long): List<IdContract> = loadEvents(limit)

    /**
     * Deletes the rows of this aggregation's source event first when deleteEventName is true. Then
     * it deletes aggregation rows of every name older than yearMonthDay, using the same cutoff
     * string for both.
     */
    fun deleteAllEventsOlderThan(eventDaoContract: EventDaosContract, aggregationName: AggregationName,
                                 yearMonthDay: String, deleteEventName: Boolean = true) {

        if (deleteEventName) {
            aggregationName.eventName.provideDao(eventDaoContract).deleteEventsOlderThan(yearMonthDay)
        }
        deleteEventsOlderThan(yearMonthDay)
    }

    fun deleteAllEventsOlderThan(eventDaoContract: EventDaosContract, yearMonthDay: String,
                                 deleteEventName: Boolean = true) {

        // Walks every AggregationName, so the aggregation table's own delete runs once per enum
        // constant; after the first pass it has nothing left to remove.
        AggregationName.values().toList().forEach {
            deleteAllEventsOlderThan(eventDaoContract, it, yearMonthDay, deleteEventName)
        }
    }

    fun loadUnsentEntities(limit: Long): List<AggregationEntity> = loadEntitiesBySentStatus(limit, false)

    fun deleteSent() = deleteBySentStatus(true)

    /**
     * The vararg ids arrive as a LongArray, which matches updateSentStatus directly; with no ids
     * the IN list is empty and no row changes.
     */
    fun updateAsSent(vararg ids: Long) = updateSentStatus(ids, true)

}
