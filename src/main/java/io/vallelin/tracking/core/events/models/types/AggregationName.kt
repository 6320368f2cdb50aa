/*
 * Names the aggregations the tracker can compute, each tied to the EventName whose stored rows
 * feed it. provideAggregations picks the DAO query for the constant. Most constants share one
 * grouped-per-day query on the simple-event DAO, keyed by the mapped name. The two location
 * constants call dedicated location DAO queries, and power runs the same grouped query on the
 * power DAO.
 */
package io.vallelin.tracking.core.events.models.types

import io.vallelin.tracking.core.events.db.dao.EventDaosContract
import io.vallelin.tracking.core.events.models.contracts.IdAggregationContract

internal enum class AggregationName(val eventName: EventName) {

    IN_MEMORY(eventName = EventName.IN_MEMORY),

    ENTERED_MEMORY(eventName = EventName.ENTERED_MEMORY),

    ENTERED_FOREGROUND(eventName = EventName.ENTERED_FOREGROUND),

    ENTERED_BACKGROUND(eventName = EventName.ENTERED_BACKGROUND),

    UI_MODE_TYPE_CAR(eventName = EventName.UI_MODE_TYPE_CAR),

    ENTER_CAR_MODE(eventName = EventName.ENTER_CAR_MODE),

    EXIT_CAR_MODE(eventName = EventName.EXIT_CAR_MODE),

    LOCATION_PASSIVE_UPDATE_COUNTS(eventName = EventName.LOCATION_PASSIVE_UPDATE),

    POWER_UPDATE_RATE_OF_CHANGE(eventName = EventName.POWER_UPDATE),

    INCOMING_LOCATION_FREQUENCY(eventName = EventName.LOCATION_FREQUENCY),

    WIFI_SCAN_RESULT(eventName = EventName.WIFI_SCAN_RESULT);

    fun provideAggregations(entitiesDaoContract: EventDaosContract,
                            limit: Long): List<IdAggregationContract> {
        return when (this) {

            // These rows are grouped per yearMonthDay under the mapped EventName's name, not this
            // enum's.
            IN_MEMORY,
            ENTERED_MEMORY,
            ENTERED_FOREGROUND,
            ENTERED_BACKGROUND,
            UI_MODE_TYPE_CAR,
            ENTER_CAR_MODE,
            EXIT_CAR_MODE,
            WIFI_SCAN_RESULT -> entitiesDaoContract.simpleEventDao()
                .aggregateGroupedByYearMonthDayWithIds(eventName.name)

            // listOfNotNull turns a single nullable result into a list, so a missing frequency row
            // yields an empty list instead of a null element.
            INCOMING_LOCATION_FREQUENCY -> listOfNotNull(entitiesDaoContract.locationEventDao()
                .getIncomingLocationFrequency())

            // No name is passed here, so the result is whatever the location DAO returns for its
            // counts query.
            LOCATION_PASSIVE_UPDATE_COUNTS -> entitiesDaoContract.locationEventDao().getLocationEventCounts()

            // For example, POWER_UPDATE_RATE_OF_CHANGE passes "POWER_UPDATE", its mapped
            // EventName's name, to the power DAO.
            POWER_UPDATE_RATE_OF_CHANGE -> entitiesDaoContract.powerEventDao()
                .aggregateGroupedByYearMonthDayWithIds(eventName.name)
        }
    }
}
