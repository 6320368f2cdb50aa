/*
 * Sealed hierarchy that tags the three kinds of aggregation rows: per-event aggregates, location
 * counts and power rate of change. Each kind has a singleton object that stands for the kind
 * itself and nests the abstract entity class that concrete rows extend. Only EventAggregationObj's
 * entity takes the full AggregatedEventContract; the other two need only IdAggregationContract.
 */
package io.vallelin.tracking.core.events.models.types

import io.vallelin.tracking.core.events.models.contracts.AggregatedEventContract
import io.vallelin.tracking.core.events.models.contracts.IdAggregationContract

/**
 * Extends Event directly rather than Event.DbEntity, so these kinds fall outside the DbEntity
 * cases that EventName.provideDao switches on.
 */
internal sealed class Aggregation : Event() {

    internal sealed class AggregatedEvent : Aggregation() {

        internal abstract class EventAggregationHierarchy : AggregatedEvent()

        internal abstract class LocationEventCountsHierarchy : AggregatedEvent()

        internal abstract class PowerEventRateOfChangeHierarchy : AggregatedEvent()
    }

    internal object EventAggregationObj : AggregatedEvent.EventAggregationHierarchy() {
        internal abstract class AggregatedEventEntity : AggregatedEvent.EventAggregationHierarchy(),
                AggregatedEventContract
    }

    internal object LocationEventCountsObj : AggregatedEvent.LocationEventCountsHierarchy() {
        internal abstract class LocationEventCounts :
                AggregatedEvent.LocationEventCountsHierarchy(),
                IdAggregationContract
    }

    internal object PowerEventRateOfChangeObj : AggregatedEvent.PowerEventRateOfChangeHierarchy() {
        internal abstract class PowerEventRateOfChange :
                AggregatedEvent.PowerEventRateOfChangeHierarchy(),
                IdAggregationContract
    }
}
