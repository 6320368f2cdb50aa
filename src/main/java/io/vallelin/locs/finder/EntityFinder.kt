/*
 * Keeps one process-wide set of entity wrappers for the database, network service, consent service
 * and the optional event and movement services, and hands out their services. `init` stores the
 * wrappers, sets up the logger, writes any pending exception log and then marks the finder
 * initialized. `initIfNeeded` makes sure that setup runs only once. Each getter casts the
 * wrapper's `get()` result to the concrete service type. The three `lateinit` wrappers must be set
 * by `init` before any matching getter is called.
 */
package io.vallelin.locs.finder

import android.content.Context
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.locs.common.utils.XLoggerHelper
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.consent.ConsentNetworkEntity
import io.vallelin.locs.finder.db.DatabaseEntity
import io.vallelin.locs.finder.events.EventServiceEntity
import io.vallelin.locs.finder.movement.MovementServiceEntity
import io.vallelin.locs.finder.network.NetworkEntity
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.locs.utils.JobSchedulerUtil
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.persistence.AppDatabase
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.movement.lite.MovementService
import io.vallelin.xlog.XLogger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object EntityFinder {

    /**
     * Reading any of these three before `init` has run throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var databaseEntity: IEntity<*>
    private lateinit var networkEntity: IEntity<*>
    private lateinit var consentNetworkEntity: IEntity<*>

    /**
     * Null when AndroidValleLinImpl.isEnabled was false at init time; the matching getters then
     * return null.
     */
    private var eventServiceEntity: IEntity<*>? = null
    private var movementServiceEntity: IEntity<*>? = null

    private val initializedMutex = Mutex()
    @Volatile private var initializedFlag: Boolean = false
    // Reads go through the mutex; writes set the volatile flag directly.
    var initialized: Boolean
        get() = runBlocking { initializedMutex.withLock { initializedFlag } }
        set(value) { initializedFlag = value }

    /**
     * Default arguments are evaluated at each call, so a plain `init(context)` builds every
     * wrapper. Building `ConsentNetworkEntity` initializes or reinitializes the consent service as
     * a side effect. Tests or callers can pass their own wrappers instead.
     */
    @Synchronized
    fun init(
        context: Context,
        dbEntity: DatabaseEntity = DatabaseEntity(context),
        netEntity: NetworkEntity = NetworkEntity(context),
        consentEntity: ConsentNetworkEntity = ConsentNetworkEntity(context),
        eventServiceEntityImpl: EventServiceEntity? =
            if (AndroidValleLinImpl.isEnabled(context)) EventServiceEntity(context) else null,
        movementServiceEntityImpl: MovementServiceEntity? =
            if (AndroidValleLinImpl.isEnabled(context)) MovementServiceEntity(context) else null,
        actionAfterInit: () -> Unit = { Unit }
    ): EntityFinder {
        ContextProvider.initIfNeeded(context)

        this@EntityFinder.databaseEntity = dbEntity
        this@EntityFinder.networkEntity = netEntity
        this@EntityFinder.consentNetworkEntity = consentEntity

        this@EntityFinder.eventServiceEntity = eventServiceEntityImpl

        this@EntityFinder.movementServiceEntity = movementServiceEntityImpl

        // The logger is set up before the flag is raised, so a pending exception log can be
        // written through it.
        insertExceptionLog(XLoggerHelper.ensureInitialization(context.applicationContext, MainConfigUtil.provideXLoggerSettings(context)))
        // The flag is set only after every field is assigned, so `initIfNeeded` skips `init` only
        // once the getters can work.
        initialized = true

        // This runs while the object's lock is still held and after `initialized` is already true.
        actionAfterInit.invoke()

        return this@EntityFinder
    }

    /**
     * When a pending exception log exists, it is inserted only if the logger has both a repository
     * and a DAO. The pending value is cleared in every case.
     */
    fun insertExceptionLog(xLogger: XLogger) {
        JobSchedulerUtil.exceptionLogToInsert?.let {
            xLogger.logRepository?.exceptionDao?.insert(it)
        }

        JobSchedulerUtil.exceptionLogToInsert = null
    }

    @Synchronized
    fun initIfNeeded(context: Context) {
        ContextProvider.initIfNeeded(context)
        // `init` is also `@Synchronized` on this object, so two threads calling this method cannot
        // both run setup.
        if (!initialized) init(context)
    }

    @Synchronized
    fun getNetworkService(): NetworkService {
        // The result is cast without a check, so a wrapper that returns another type throws
        // `ClassCastException`.
        return networkEntity.get() as NetworkService
    }

    @Synchronized
    fun getAppDatabase(): AppDatabase {
        return databaseEntity.get() as AppDatabase
    }

    @Synchronized
    fun getConsentService(): ConsentNetworkService {
        return consentNetworkEntity.get() as ConsentNetworkService
    }

    /**
     * Returns null when no wrapper was stored. Otherwise the wrapper's value is cast to the
     * service type.
     */
    @Synchronized
    fun getEventServiceOrNull(): EventService? = (eventServiceEntity?.get()) as EventService?

    @Synchronized
    fun getMovementServiceOrNull(): MovementService? = (movementServiceEntity?.get()) as MovementService?
}
