package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 *
 * State entered while in vehicle; it queries the current
 * power state to change to the active or passive
 * in-vehicle state.
 *
 */
internal class InVehicleState : BaseMovementState() {

    private var powerQueryJob: Job? = null

    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        xLog.i("onEnter: ${this::class.java.simpleName}")

        // The power query runs off the calling thread, and its result is handled like any other
        // incoming event.
        powerQueryJob = ioScopeBrief.launch {
            ListenerManager.currentEventProvider.queryPowerEventType()
                .also {
                    synchronized(this@InVehicleState) {
                        if (isActive) onEvent(owner, it)
                    }
                }
        }
        powerQueryJob?.start()
    }

    @Synchronized
    override fun onEvent(
        owner: FsmOwnerContract,
        event: Any
    ) {
        xLog.i("${this::class.java.simpleName} - onEvent: $event")

        // This state never touches the tracker itself. Only the active and passive sub-states it
        // moves to change the location request.
        when (event) {
            is PowerEventType -> {
                onEvent(owner, event)
            }
            is MovementType -> {
                onEvent(owner, event)
            }
            is BatteryEventType -> {
                onEvent(owner, event)
            }
        }
    }

    @Synchronized
    override fun onExit(owner: FsmOwnerContract) {
        xLog.i("onExit: ${this::class.java.simpleName}")
        powerQueryJob?.cancel()
        powerQueryJob = null
    }

    @Synchronized
    private fun onEvent(
            owner: FsmOwnerContract,
            event: PowerEventType
    ) {
        // Power values other than these two keep the machine here, with the location request
        // unchanged.
        when (event) {
            PowerEventType.DISCONNECTED -> {
                // Device is disconnected from power source.
                // Although still in vehicle, change to the passive state.
                owner.fsm.transition(InVehiclePassiveState())
            }
            PowerEventType.CONNECTED -> {
                // Device is connected to power source and it is in vehicle state,
                // so change to the active state.
                owner.fsm.transition(InVehicleActiveState())
            }
            else -> {}
        }
    }

    /**
     * Not synchronized itself; it is only reached through the synchronized onEvent, which already
     * holds the lock.
     */
    private fun onEvent(
            owner: FsmOwnerContract,
            event: MovementType
    ) {
        when (event) {
            MovementType.IN_VEHICLE -> {
                // Device is still in vehicle
            }
            else -> {
                owner.fsm.transition(NotInVehicleState())
            }
        }
    }

    /**
     * Also only reached under the lock of the public onEvent.
     */
    private fun onEvent(
        owner: FsmOwnerContract,
        event: BatteryEventType
    ) {
        // Battery values other than these two keep the machine here until a later power or battery
        // event decides.
        when (event) {
            BatteryEventType.DISCHARGING -> {
                // Device is discharging.
                // Although still in vehicle, change to the passive state.
                owner.fsm.transition(InVehiclePassiveState())
            }
            BatteryEventType.CHARGING -> {
                // Device is charging and it is in vehicle state,
                // so change to the active state.
                owner.fsm.transition(InVehicleActiveState())
            }
            else -> {}
        }
    }

}
