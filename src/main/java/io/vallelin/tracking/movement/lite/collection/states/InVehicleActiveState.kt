/*
 * Handles the in-vehicle state while the device has power. It requests aggressive location updates
 * on entry and reverts to the passive request on exit. Power, movement and battery events are
 * routed to typed handlers. Losing power or discharging moves to InVehiclePassiveState, and any
 * movement type other than IN_VEHICLE moves to NotInVehicleState.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog

internal class InVehicleActiveState : BaseInVehicleState() {

    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        xLog.i("onEnter: ${this::class.java.simpleName}")
        startTrackingActiveLocationUpdates(owner)
    }

    @Synchronized
    override fun onEvent(
        owner: FsmOwnerContract,
        event: Any
    ) {
        xLog.i("${this::class.java.simpleName} - onEvent: $event")

        // Each branch smart-casts event, so the call resolves to the private typed overload
        // instead of recursing into this method; events of any other type are only logged and then
        // ignored.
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
        // Restoring the passive request here ends the aggressive updates whenever onExit runs,
        // whether the next state is the passive one or the not-in-vehicle one.
        stopTrackingActiveLocationUpdates(owner)
    }

    @Synchronized
    private fun onEvent(
        owner: FsmOwnerContract,
        event: PowerEventType
    ) {
        when (event) {
            PowerEventType.DISCONNECTED -> {
                // Device is disconnected from power source, so remain in vehicle
                // state but change to the passive state.
                owner.fsm.transition(InVehiclePassiveState())
            }
            else -> {}
        }
    }

    @Synchronized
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

    @Synchronized
    private fun onEvent(
        owner: FsmOwnerContract,
        event: BatteryEventType
    ) {
        when (event) {
            BatteryEventType.DISCHARGING -> {
                // Device is discharging, so remain in vehicle
                // state but change to the passive state.
                owner.fsm.transition(InVehiclePassiveState())
            }
            else -> {}
        }
    }

}
