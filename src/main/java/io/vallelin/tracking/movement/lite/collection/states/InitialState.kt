/*
 * Begins the movement state machine. Entering it registers the owning collector as an event
 * listener on a background coroutine and then moves straight to CheckMovementState. Exits and
 * events are only logged.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.launch

internal class InitialState: BaseMovementState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        xLog.i("onEnter: ${javaClass.simpleName}")

        // Registration finishes before the transition inside the same coroutine. The cast throws
        // if the owner is not a MovementCollector.
        ioScopeBrief.launch {
            ListenerManager.registerEventListener(owner as MovementCollector)
            owner.fsm.transition(CheckMovementState())
        }
    }

    override fun onExit(owner: FsmOwnerContract) {
        xLog.i("onExit: ${javaClass.simpleName}")
    }

    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        xLog.i("${javaClass.simpleName} - onEvent: $event")
    }
}
