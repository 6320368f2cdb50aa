package io.vallelin.tracking.core.events.db.dao

/**
 * Shared base of the event DAOs: DaoContract plus pruning by creation date.
 */
internal abstract class BaseDao<ENTITY> : DaoContract<ENTITY> {

    /**
     * Deletes the events created before [yearMonthDay] and returns how many were removed.
     */
    abstract fun deleteEventsOlderThan(yearMonthDay: String): Int

}
