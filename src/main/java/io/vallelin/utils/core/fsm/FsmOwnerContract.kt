/*
 * A contract for types that expose an FsmContract through the fsm property.
 */
package io.vallelin.utils.core.fsm

interface FsmOwnerContract {
    val fsm: FsmContract
}
