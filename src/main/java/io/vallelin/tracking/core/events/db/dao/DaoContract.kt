package io.vallelin.tracking.core.events.db.dao

import io.vallelin.tracking.core.events.models.contracts.IdContract

/**
 * Shared CRUD contract for the event DAOs; loadEventsWithLimit lets callers read any table through
 * IdContract without knowing its entity type.
 */
internal interface DaoContract<ENTITY> {

    fun insertOrReplace(t: ENTITY)

    fun insertOrReplace(t: List<ENTITY>)

    fun insertOrIgnore(t: ENTITY)

    fun insertOrIgnore(t: List<ENTITY>)

    fun getById(id: Long): ENTITY?

    fun delete(t: List<ENTITY>)

    fun delete(t: ENTITY)

    fun getByIds(ids: List<Long>): List<ENTITY>

    fun loadEventsWithLimit(limit: Long): List<IdContract>

}
