/*
 * Sealed hierarchy that sorts stored event rows by table kind. DbEntity has one abstract hierarchy
 * class per kind. Each kind also has a singleton object, which EventName keeps as its tag, and a
 * nested abstract entity class that concrete rows extend together with that kind's contract
 * interface. Because each tag object is an instance of its hierarchy class, an is-check on
 * DbEntity can map a tag to its DAO.
 */
package io.vallelin.tracking.core.events.models.types

import io.vallelin.tracking.core.events.models.contracts.AggregatedEventContract
import io.vallelin.tracking.core.events.models.contracts.AppInfoEventContract
import io.vallelin.tracking.core.events.models.contracts.BaseTrackingCoreContract
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.contracts.JobInfoEventContract
import io.vallelin.tracking.core.events.models.contracts.LocationEventContract
import io.vallelin.tracking.core.events.models.contracts.PowerEventContract
import io.vallelin.tracking.core.events.models.contracts.SignalEventContract
import io.vallelin.tracking.core.events.models.contracts.SimpleEventContract

/**
 * Every subtype here and in Aggregation implements BaseTrackingCoreContract, the type bound of the
 * DAO that EventName.provideDao returns.
 */
internal sealed class Event : BaseTrackingCoreContract {

    /**
     * Sealed, so a when on DbEntity with is-checks must cover all seven subclasses below; adding a
     * kind makes every such when expression fail to compile until it gets a branch.
     */
    internal sealed class DbEntity : Event() {

        internal abstract class SimpleEventHierarchy : DbEntity()

        internal abstract class AppInfoEventHierarchy : DbEntity()

        internal abstract class LocationEventHierarchy : DbEntity()

        internal abstract class PowerEventHierarchy : DbEntity()

        internal abstract class SignalEventHierarchy : DbEntity()

        internal abstract class AggregationHierarchy : DbEntity()

        internal abstract class JobInfoEventHierarchy : DbEntity()
    }

    internal object SimpleEventObj : DbEntity.SimpleEventHierarchy() {
        internal abstract class SingleEvent : DbEntity.SimpleEventHierarchy(), SimpleEventContract
    }

    internal object AppInfoEventObj : DbEntity.AppInfoEventHierarchy() {
        internal abstract class AppInfoEvent : DbEntity.AppInfoEventHierarchy(), AppInfoEventContract
    }

    internal object LocationEventObj : DbEntity.LocationEventHierarchy() {
        internal abstract class LocationEvent : DbEntity.LocationEventHierarchy(), LocationEventContract
    }

    internal object PowerEventObj : DbEntity.PowerEventHierarchy() {
        internal abstract class PowerEvent : DbEntity.PowerEventHierarchy(), PowerEventContract
    }

    internal object SignalEventObj : DbEntity.SignalEventHierarchy() {
        internal abstract class SignalEvent : DbEntity.SignalEventHierarchy(), SignalEventContract
    }

    /**
     * AggregationEvent implements IdContract explicitly as well as AggregatedEventContract, unlike
     * the per-event entity in Aggregation.
     */
    internal object AggregationEventObj : DbEntity.AggregationHierarchy() {
        internal abstract class AggregationEvent : DbEntity.AggregationHierarchy(), IdContract, AggregatedEventContract
    }

    internal object JobInfoEventObj : DbEntity.JobInfoEventHierarchy() {
        internal abstract class JobInfoEvent : DbEntity.JobInfoEventHierarchy(), JobInfoEventContract
    }
}
