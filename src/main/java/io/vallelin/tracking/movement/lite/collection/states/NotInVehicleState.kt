/*
 * State for when the user is not in a vehicle. Entering and exiting only log, and an IN_VEHICLE
 * movement event moves the owner's state machine to a fresh InVehicleState.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog

internal class NotInVehicleState: BaseMovementState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        xLog.i("onEnter: ${javaClass.simpleName}")
    }

    @Synchronized override fun onExit(owner: FsmOwnerContract) {
        xLog.i("onExit: ${javaClass.simpleName}")
    }

    @Synchronized override fun onEvent(owner: FsmOwnerContract, event: Any) {
        xLog.i("${javaClass.simpleName} - onEvent: $event")

        // Any other event, including other MovementType values, is ignored, so the machine stays
        // in this state.
        when(event) {
            MovementType.IN_VEHICLE -> {
                owner.fsm.transition(InVehicleState())
            }
        }
    }
}
