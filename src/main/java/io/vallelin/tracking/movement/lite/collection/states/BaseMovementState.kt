/*
 * Gives each movement state instance its own coroutine scope on the IO dispatcher for background
 * work.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.utils.core.fsm.StateContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal abstract class BaseMovementState : StateContract {

    protected val ioScopeBrief = CoroutineScope(Dispatchers.IO)

}
