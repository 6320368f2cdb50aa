package io.vallelin.utils.core.fsm

/**
 * A state handles events that it is willing to handle
 * through the onEvent method.
 *
 * A state a to handle the output of another state should
 * do so through the onEnter method.
 * */

interface StateContract {
    fun onEnter(owner: FsmOwnerContract)
    fun onExit(owner: FsmOwnerContract)
    /**
     * Receives every event passed to the machine while this state is current.
     */
    fun onEvent(owner: FsmOwnerContract, event: Any)
}
