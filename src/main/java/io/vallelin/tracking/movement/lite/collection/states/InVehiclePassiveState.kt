/*
 * Handles the in-vehicle state while the device runs on battery. Entry switches the tracker to the
 * passive location request, and exit leaves the request as it is. Power, movement and battery
 * events go to typed handlers. CONNECTED or CHARGING moves to InVehicleActiveState, and any
 * movement type other than IN_VEHICLE moves to NotInVehicleState.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog

internal class InVehiclePassiveState : BaseInVehicleState() {

    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        xLog.i("onEnter: ${this::class.java.simpleName}")
        stopTrackingActiveLocationUpdates(owner)
    }

    @Synchronized
    override fun onEvent(
        owner: FsmOwnerContract,
        event: Any
    ) {
        xLog.i("${this::class.java.simpleName} - onEvent: $event")

        // Smart casts pick the private typed handler in each branch; an event of any other type is
        // only logged.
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
        // Nothing is undone here, so the passive request stays in place until the next state
        // changes it; InVehicleActiveState switches to aggressive updates on its own entry.
        xLog.i("onExit: ${this::class.java.simpleName}")
    }

    @Synchronized
    private fun onEvent(
        owner: FsmOwnerContract,
        event: PowerEventType
    ) {
        when (event) {
            PowerEventType.CONNECTED -> {
                // Device is connected to power source, so remain in vehicle
                // state but change to the active state.
                owner.fsm.transition(InVehicleActiveState())
            }
            else -> {}
        }
    }

    @Synchronized
    private fun onEvent(
            owner: FsmOwnerContract,
            event: MovementType
    ) {
        // For example, a movement event of IN_VEHICLE keeps this state and the passive request,
        // while any other value hands over to NotInVehicleState.
        when (event) {
            MovementType.IN_VEHICLE -> {
                // Device is still in vehicle
            }
            else -> {
                owner.fsm.transition(NotInVehicleState())
            }
        }
    }

    @Synchronized
    private fun onEvent(
        owner: FsmOwnerContract,
        event: BatteryEventType
    ) {
        when (event) {
            BatteryEventType.CHARGING -> {
                // Device is charging, so remain in vehicle
                // state but change to the active state.
                owner.fsm.transition(InVehicleActiveState())
            }
            else -> {}
        }
    }

}
