/*
 * Runs a state machine in which a transition exits the old state before entering the new one, and
 * events go only to the current state.
 */
package io.vallelin.utils.core.fsm

open class SimpleFsm(protected val owner: FsmOwnerContract) : FsmContract {
    var currentState: StateContract? = null

    @Synchronized
    override fun transition(nextState: StateContract) {
        currentState?.onExit(owner)
        currentState = nextState
        nextState.onEnter(owner)
    }

    @Synchronized
    override fun handleEvent(event: Any) {
        currentState?.onEvent(owner, event)
    }
}
