/*
 * Tracks the lifecycle of the whole process. The singleton registers itself with
 * ProcessLifecycleOwner when it is first touched, and hands each create, start or stop event to a
 * single-thread background executor. On that thread, in launch order, the foreground flag is
 * updated, an event row is inserted through the app database, and every registered listener is
 * called. Listeners are kept in a concurrent map keyed by themselves, so adding the same listener
 * twice keeps one entry.
 */
package io.vallelin.locs.initialize.lifecycle

import android.content.ContentProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.vallelin.locs.finder.EntityFinder
import io.vallelin.persistence.db.entity.EventEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

object LifecycleHelper: LifecycleObserver {

    /**
     * Written only from the background coroutine, so it becomes true or false after the start or
     * stop callback has already returned.
     */
    @Volatile
    var inForeground = false

    val map: MutableMap<LifecycleListener, LifecycleListener> by lazy {
        ConcurrentHashMap<LifecycleListener, LifecycleListener>()
    }

    /**
     * A single thread keeps the inserts and listener callbacks in the order the lifecycle events
     * arrived.
     */
    private val ioScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    @Synchronized
    fun inForeground() =
            inForeground

    @Synchronized
    private fun enteredMemory() {
        // @Synchronized covers only the launch. The insert and listener callbacks run later on a
        // background thread.
        ioScope.launch {
            val eventEntity = EventEntity(lastEventType = "entered_memory")
            EntityFinder.appDatabase.eventDao().insert(eventEntity)

            // Listeners are called on the executor thread, after the event row is stored.
            map.values.forEach { it.onCreated() }
        }
    }

    @Synchronized
    private fun setInForeground() {
        ioScope.launch {
            inForeground = true

            val eventEntity = EventEntity(lastEventType ="entered_foreground")
            EntityFinder.appDatabase.eventDao().insert(eventEntity)

            map.values.forEach { it.onEnteredForeground() }
        }
    }

    @Synchronized
    private fun setInBackground() {
        ioScope.launch {
            inForeground = false

            val eventEntity = EventEntity(lastEventType = "entered_background")
            EntityFinder.appDatabase.eventDao().insert(eventEntity)

            map.values.forEach { it.onEnteredBackground() }
        }
    }

    /**
     * Runs on first access of the object, for example through init(); the lifecycle then delivers
     * the events it has already passed, so ON_CREATE and possibly ON_START still arrive.
     */
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun addListener(listener: LifecycleListener) = runBlocking {
        map[listener] = listener
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun removeListener(listener: LifecycleListener) {
        runBlocking {
            map.remove(listener)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreated() {
        enteredMemory()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        setInForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        setInBackground()
    }

    /**
     * Touches the object so that it gets initialized and registers itself
     * as a process lifecycle observer.
     */
    fun init() = Unit

    fun init(contentProvider: ContentProvider) {
        /* no-op */
    }

}
