package io.vallelin.tracking.core.events.db.dao

/**
 * Hands out one DAO per event table, so code such as AggregationDao.deleteAllEventsOlderThan can
 * reach tables other than its own.
 */
internal interface EventDaosContract {

    fun aggregationDao(): AggregationDao

    fun appInfoEventDao(): AppInfoEventDao

    fun jobInfoDao(): JobInfoDao

    fun locationEventDao(): LocationEventDao

    fun powerEventDao(): PowerEventDao

    fun signalEventDao(): SignalEventDao

    fun simpleEventDao(): SimpleEventDao

}
