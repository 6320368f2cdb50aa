/*
 * Single event sink that feeds named, power, battery and movement events from the EventListener
 * callbacks into one SimpleFsm, which is put in InitialState when the object is first loaded.
 * Every public entry point is synchronized on the object, so events reach the state machine one at
 * a time in the order the lock is taken. init only stores an optional active location tracker.
 */
package io.vallelin.tracking.movement.lite.collection

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType
import io.vallelin.tracking.events.contracts.EventListener
import io.vallelin.tracking.events.trackers.location.ActiveLocationEventTracker
import io.vallelin.tracking.movement.lite.collection.states.InitialState
import io.vallelin.utils.core.fsm.FsmContract
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.core.fsm.SimpleFsm
import io.vallelin.utils.core.fsm.StateContract
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object MovementCollector: FsmOwnerContract, EventListener {

    /**
     * Volatile so a tracker stored by init is seen by threads that read the field without taking
     * the object lock; it is null until init runs or when init is given null.
     */
    @Volatile internal var activeLocationEventTracker: ActiveLocationEventTracker? = null

    private val fsmInstance = SimpleFsm(this)
    private val mutex = Mutex()

    /**
     * Runs once on first access to the object, so the machine is in InitialState before any
     * callback can deliver an event.
     */
    init {
        fsmInstance.transition(InitialState())
    }

    fun init(activeLocationEventTracker: ActiveLocationEventTracker?) {
        this.activeLocationEventTracker = activeLocationEventTracker
    }

    @Synchronized override fun onEventName(eventName: EventName) {
        xLog.d("onEventName: $eventName")
        handleEvent(eventName)
    }

    @Synchronized override fun onPowerEventType(powerEventType: PowerEventType) {
        xLog.d("onPowerEventType: $powerEventType")
        handleEvent(powerEventType)
    }

    @Synchronized override fun onBatteryEventType(batteryEventType: BatteryEventType) {
        xLog.d("onBatteryEventType $batteryEventType")
        handleEvent(batteryEventType)
    }

    /**
     * transitionType is only logged; the state machine receives movementType alone.
     */
    @Synchronized override fun onMovementEvent(movementType: MovementType, transitionType: TransitionType?) {
        xLog.d("onMovementEvent: $movementType $transitionType")
        handleEvent(movementType)
    }

    @Synchronized
    fun handleEvent(event: Any) {
        xLog.v("handleEvent: ${event.javaClass.simpleName} $event")
        getFsm().handleEvent(event)
    }

    @Synchronized
    fun getCurrentState(): StateContract {
        // The cast holds because getFsm returns fsmInstance, which is created as a SimpleFsm.
        return (getFsm() as SimpleFsm).getCurrentState()
    }

    /**
     * runBlocking blocks the calling thread until the mutex is acquired, then returns the one
     * fsmInstance; callers always hold the object lock here, and the mutex is used nowhere else.
     */
    @Synchronized override fun getFsm(): FsmContract = runBlocking {
        mutex.withLock {
            fsmInstance
        }
    }
}
