/*
 * Lists every event type the tracker records and tags each one with the Event.DbEntity object for
 * the table kind that stores it. provideDao turns that tag into the matching DAO from an
 * EventDaosContract, and provideEvents uses that DAO to load a limited batch of rows. A new
 * constant needs only a tag, but a new table kind also needs a DbEntity subclass and a branch in
 * provideDao.
 */
package io.vallelin.tracking.core.events.models.types

import io.vallelin.tracking.core.events.db.dao.BaseDao
import io.vallelin.tracking.core.events.db.dao.EventDaosContract
import io.vallelin.tracking.core.events.models.contracts.BaseTrackingCoreContract
import io.vallelin.tracking.core.events.models.contracts.IdContract

/**
 * Several constants share one tag; for example, all eight MOVEMENT_ constants map to
 * SimpleEventObj and so read from the same DAO.
 */
internal enum class EventName(val dbEntity: Event.DbEntity) {

    MOVEMENT_IN_VEHICLE(dbEntity = Event.SimpleEventObj),

    MOVEMENT_ON_BICYCLE(dbEntity = Event.SimpleEventObj),

    MOVEMENT_ON_FOOT(dbEntity = Event.SimpleEventObj),

    MOVEMENT_STILL(dbEntity = Event.SimpleEventObj),

    MOVEMENT_UNKNOWN(dbEntity = Event.SimpleEventObj),

    MOVEMENT_TILTING(dbEntity = Event.SimpleEventObj),

    MOVEMENT_WALKING(dbEntity = Event.SimpleEventObj),

    MOVEMENT_RUNNING(dbEntity = Event.SimpleEventObj),

    POWER_UPDATE(dbEntity = Event.PowerEventObj),

    APP_INFO_ON_UPDATE(dbEntity = Event.AppInfoEventObj),

    TRANSITION_ENTER(dbEntity = Event.SimpleEventObj),

    TRANSITION_EXIT(dbEntity = Event.SimpleEventObj),

    TRANSITION_IN_PROGRESS(dbEntity = Event.SimpleEventObj),

    SIGNAL_CHANGED(dbEntity = Event.SignalEventObj),

    IN_MEMORY(dbEntity = Event.SimpleEventObj),

    ENTERED_MEMORY(dbEntity = Event.SimpleEventObj),

    ENTERED_FOREGROUND(dbEntity = Event.SimpleEventObj),

    ENTERED_BACKGROUND(dbEntity = Event.SimpleEventObj),

    UI_MODE_TYPE_CAR(dbEntity = Event.SimpleEventObj),

    ENTER_CAR_MODE(dbEntity = Event.SimpleEventObj),

    EXIT_CAR_MODE(dbEntity = Event.SimpleEventObj),

    LOCATION_ACTIVE_UPDATE(dbEntity = Event.LocationEventObj),

    LOCATION_PASSIVE_UPDATE(dbEntity = Event.LocationEventObj),

    LOCATION_FREQUENCY(dbEntity = Event.LocationEventObj),

    WIFI_SCAN_RESULT(dbEntity = Event.SimpleEventObj),

    JOB_INFO_COLLECTED(dbEntity = Event.JobInfoEventObj);

    fun provideEvents(
        entitiesDaoContract: EventDaosContract,
        limit: Long
    ): List<IdContract> {
        // The constant itself is not passed on, so MOVEMENT_STILL and WIFI_SCAN_RESULT both run
        // simpleEventDao().loadEventsWithLimit(limit).
        return provideDao(entitiesDaoContract).loadEventsWithLimit(limit)
    }

    /**
     * The out-projection lets each branch's DAO, typed for its own entity, fit one return type;
     * callers can read entities from it but cannot pass entities in.
     */
    internal fun provideDao(entitiesDaoContract: EventDaosContract):
            BaseDao<out BaseTrackingCoreContract>
    {
        // Each is-check matches the tag's abstract hierarchy class, and no else branch is needed
        // because DbEntity is sealed. For example, LOCATION_FREQUENCY's tag LocationEventObj is a
        // LocationEventHierarchy, so it gets locationEventDao().
        return when(dbEntity) {
            is Event.DbEntity.SimpleEventHierarchy ->
                entitiesDaoContract.simpleEventDao()

            is Event.DbEntity.AppInfoEventHierarchy ->
                entitiesDaoContract.appInfoEventDao()

            is Event.DbEntity.LocationEventHierarchy ->
                entitiesDaoContract.locationEventDao()

            is Event.DbEntity.PowerEventHierarchy ->
                entitiesDaoContract.powerEventDao()

            is Event.DbEntity.SignalEventHierarchy ->
                entitiesDaoContract.signalEventDao()

            is Event.DbEntity.AggregationHierarchy ->
                entitiesDaoContract.aggregationDao()

            is Event.DbEntity.JobInfoEventHierarchy ->
                entitiesDaoContract.jobInfoDao()
        }
    }
}
