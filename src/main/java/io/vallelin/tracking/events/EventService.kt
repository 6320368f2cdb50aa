/*
 * EventService keeps a tracking database, a networking object and a tracker manager behind
 * EventServiceContract, and its companion object holds a single shared instance. The constructor
 * defaults build the networking object and the tracker manager from the same application context,
 * settings and database. The init block then calls init, which starts new trackers only when the
 * settings are enabled. Sending hands entities to the networking object and can delete them once
 * they are sent. The companion creates the instance at most once and requires it to exist before
 * get is called.
 */
package io.vallelin.tracking.events

import android.content.Context
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.events.contracts.EventNetworkingContract
import io.vallelin.tracking.events.contracts.EventServiceContract
import io.vallelin.tracking.events.contracts.EventServiceSettingsContract
import io.vallelin.tracking.events.trackers.TrackerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.singleton.SingletonCompanionContract
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EventService
internal constructor(

    context: Context,

    override val appContext: Context = context.applicationContext,

    public override val trackingDatabase: TrackingDatabase = TrackingDatabase
        .getInstance(context),

    @Volatile
    public override var eventServiceSettings: EventServiceSettingsContract,

    public override val eventNetworkingContract: EventNetworkingContract =
        EventNetworking(
            appContext = appContext,
            eventServiceSettings = eventServiceSettings,
            trackingDatabase = trackingDatabase
        ),

    @Volatile
    public override var trackerManager: TrackerManager =
        TrackerManager(
            appContext = appContext,
            eventServiceSettingsContract = eventServiceSettings,
            trackingDatabase = trackingDatabase
        )

) : EventServiceContract {

    /**
     * Called to start observing [Tracker]s.
     * */
    init {
        // This runs during construction, so trackers start as soon as an enabled service is built.
        // The tracker manager built by the constructor default is replaced here and is never
        // started.
        init(eventServiceSettings)
    }

    /**
     * @see [EventServiceContract]
     * */
    @Synchronized
    override fun reinitialize(eventServiceSettingsContract: EventServiceSettingsContract)
    : EventServiceContract {
        this.eventServiceSettings = eventServiceSettingsContract
        // init overwrites the trackerManager reference, so the old trackers must be stopped first
        // or they would keep running with no reference left to stop them.
        this.trackerManager.stopTrackers()
        return init(this.eventServiceSettings)
    }

    /**
     * @see [EventServiceContract]
     * */
    @Synchronized
    override fun init(eventServiceSettingsContract: EventServiceSettingsContract)
    : EventService {
        this.eventServiceSettings = eventServiceSettingsContract
        // When the settings are disabled, the existing manager is kept as it is (already stopped
        // when called from reinitialize) and nothing starts. eventNetworkingContract keeps the
        // settings it was built with.
        if (this.eventServiceSettings.enabled) {
            trackerManager = TrackerManager(
                appContext = appContext,
                eventServiceSettingsContract = eventServiceSettingsContract,
                trackingDatabase = trackingDatabase)

            trackerManager.startTrackers()
        }
        return this
    }

    /**
     * @see [EventServiceContract]
     * */
    @Synchronized
    override fun insertEventEntities(context: Context, vararg eventEntity: SimpleEventEntity) {
        // This fetches the database from the given context rather than using the trackingDatabase
        // field. All varargs are written in one call.
        TrackingDatabase.getInstance(context)
            .simpleEventDao()
            .insertOrReplace(eventEntity.toList())
    }

    /**
     * Attempts to send [simpleEventEntities] over the network.
     *
     * If [deleteAfterSuccessfulSend] is set to _true_ then the [simpleEventEntities]
     * are then deleted from the [trackingDatabase].
     * */
    @Synchronized
    override fun sendSimpleEventEntities(
        simpleEventEntities: List<SimpleEventEntity>,
        deleteAfterSuccessfulSend: Boolean
    ) {
        // The success callback receives the ids to delete. A failed delete is only logged, and a
        // send failure is logged through the second callback, so neither reaches the caller.
        eventNetworkingContract
            .sendEventsOverNetwork(
                simpleEventEntities,
                { entityIds ->
                    if (deleteAfterSuccessfulSend) {
                        try {
                            // Deletion happens only after a successful send, so unsent events stay
                            // stored.
                            trackingDatabase.simpleEventDao().deleteEvents(entityIds)
                        } catch (throwable: Throwable) {
                            xLog.d(throwable)
                        }
                    }
                },
                { xLog.d(it) }
            )
    }

    public companion object : SingletonCompanionContract<EventServiceContract, EventServiceSettings> {

        /**
         * This is the backing field for INSTANCE. Reads go through the mutex, but writes are made
         * directly.
         */
        @Volatile private var service: EventService? = null

        private val mutex = Mutex()

        override var INSTANCE: EventService?
            get() = runBlocking {
                // runBlocking blocks the calling thread until the mutex is free.
                mutex.withLock { service }
            }
            set(value) { service = value }

        /**
         * @see [SingletonCompanionContract]
         * */
        @Synchronized
        @Throws(IllegalStateException::class)
        override fun get(): EventService = checkNotNull(INSTANCE) {
            "You must first initialize this service."
        }

        /**
         * @see [SingletonCompanionContract]
         * */
        @Synchronized
        override fun getOrNull(): EventService? = INSTANCE

        /**
         * @see [SingletonCompanionContract]
         * */
        @Synchronized
        override fun isInitialized(): Boolean = INSTANCE != null

        /**
         * @see [SingletonCompanionContract]
         * */
        @Synchronized
        override fun isNotInitialized(): Boolean = !isInitialized()

        /**
         * @see [SingletonCompanionContract]
         * */
        @Synchronized
        override fun initialize(
            context: Context,
            config: EventServiceSettings
        ): EventService = synchronized(EventService::class.java) {
            // The check and the creation happen under both the companion lock and the class lock,
            // so concurrent callers get one instance. If an instance already exists, the config
            // passed here is ignored.
            INSTANCE ?: EventService(context, eventServiceSettings = config).also {
                INSTANCE = it
            }
        }

        /**
         * @see [SingletonCompanionContract]
         * */
        @Synchronized
        override fun initializeIfNeeded(
            context: Context,
            config: EventServiceSettings
        ): EventService = getOrNull().run {

            // This delegates to initialize only when no instance exists, so an existing instance
            // is returned with its original settings.
            if (this == null) {
                initialize(context, config)
            } else {
                this
            }
        }
    }
}
