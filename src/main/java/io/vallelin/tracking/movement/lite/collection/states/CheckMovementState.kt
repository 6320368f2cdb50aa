/*
 * Decides the first movement state by asking the current event provider for the movement type on a
 * background coroutine and transitioning on the answer. onEnter starts the query and onExit
 * cancels it. Both hold the instance lock, so an answer that arrives after onExit has run cannot
 * trigger a transition.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 *
 * State that queries the current movement type
 * in order to change to the appropriate state.
 *
 */
internal class CheckMovementState : BaseMovementState() {

    private var movementQueryJob: Job? = null

    @Synchronized
    override fun onEnter(owner: FsmOwnerContract) {
        xLog.i("onEnter: ${this::class.java.simpleName}")

        movementQueryJob = ioScopeBrief.launch {
            ListenerManager.currentEventProvider.queryMovementType()
                .also {
                    // Taking the state's lock and then checking isActive drops the answer if
                    // onExit has already cancelled the job, because onExit waits on the same lock.
                    synchronized(this@CheckMovementState) {
                        if (isActive) onEvent(owner, it)
                    }
                }
        }
    }

    @Synchronized
    override fun onEvent(
        owner: FsmOwnerContract,
        event: Any
    ) {
        xLog.i("${this::class.java.simpleName} - onEvent: $event")

        if (event is MovementType) {
            onEvent(owner, event)
        }
    }

    @Synchronized
    override fun onExit(owner: FsmOwnerContract) {
        xLog.i("onExit: ${this::class.java.simpleName}")
        movementQueryJob?.cancel()
        movementQueryJob = null
    }

    private fun onEvent(
            owner: FsmOwnerContract,
            event: MovementType
    ) {
        // IN_VEHICLE leads to InVehicleState; every other movement type, including unknown ones,
        // leads to NotInVehicleState.
        when (event) {
            MovementType.IN_VEHICLE -> {
                owner.fsm.transition(InVehicleState())
            }
            else -> {
                owner.fsm.transition(NotInVehicleState())
            }
        }
    }

}
