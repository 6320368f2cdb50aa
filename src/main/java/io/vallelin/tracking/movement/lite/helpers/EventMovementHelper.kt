/*
 * Decides whether the user is in a vehicle from stored car-mode events. Only IN_VEHICLE is
 * checked, and it counts as in progress when the latest car-mode-related event is an enter or car
 * UI-mode event rather than an exit. currentTime is ignored here.
 */
package io.vallelin.tracking.movement.lite.helpers

import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.movement.lite.contracts.MovementHelperContract
import io.vallelin.tracking.persistence.db.TrackingDatabase

class EventMovementHelper(val trackingDatabase: TrackingDatabase) : MovementHelperContract {

    override fun isNotInProgress(movementType: MovementType, currentTime: Long): Boolean {
        return super.isNotInProgress(movementType, currentTime)
    }

    override fun isInProgress(movementType: MovementType, currentTime: Long): Boolean {
        return when (movementType) {
            MovementType.IN_VEHICLE -> inVehicle()
            else -> false
        }
    }

    fun inVehicle(): Boolean {
        // Calling any on a one-item list just returns that one check's result.
        return listOf(
            isMostRecentCarModeEntered()
        ).any { it }
    }

    fun isMostRecentCarModeEntered(): Boolean {
        // At most two matching rows are loaded, and of those the one with the greatest createdAt
        // decides.
        val recentEvents =
            trackingDatabase.simpleEventDao().loadEventNames(
                eventNames = listOf(
                    EventName.ENTER_CAR_MODE.name,
                    EventName.EXIT_CAR_MODE.name,
                    EventName.UI_MODE_TYPE_CAR.name
                ),
                limit = 2
            )

        val carModeNames = listOf(
            EventName.ENTER_CAR_MODE.name,
            EventName.UI_MODE_TYPE_CAR.name
        )

        val mostRecent = recentEvents.maxByOrNull { it.createdAt }

        // With no events, mostRecent is null and contains returns false. For example,
        // ENTER_CAR_MODE at 100 and EXIT_CAR_MODE at 200 picks the exit, giving false.
        return carModeNames.contains(mostRecent?.eventName)
    }
}
