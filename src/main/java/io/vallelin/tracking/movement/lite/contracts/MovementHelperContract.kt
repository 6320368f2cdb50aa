/*
 * Contract for checking whether a movement type is in progress at a given time. Implementers
 * supply isInProgress, and isNotInProgress negates it. Both default currentTime to the current
 * time.
 */
package io.vallelin.tracking.movement.lite.contracts

import io.vallelin.tracking.core.events.models.types.MovementType

interface MovementHelperContract {
    fun isInProgress(
        movementType: MovementType,
        currentTime: Long = System.currentTimeMillis()
    ): Boolean

    fun isNotInProgress(
        movementType: MovementType,
        currentTime: Long = System.currentTimeMillis()
    ): Boolean = isInProgress(movementType, currentTime).not()
}
