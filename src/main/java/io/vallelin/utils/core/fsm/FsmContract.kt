/*
 * Requires moving to a given next state and handling an event of any type.
 */
package io.vallelin.utils.core.fsm

interface FsmContract {
    fun transition(nextState: StateContract)
    fun handleEvent(event: Any)
}
