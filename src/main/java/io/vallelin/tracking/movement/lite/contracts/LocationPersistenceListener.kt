/*
 * Callback that receives a batch of locations tagged with the movement type they belong to.
 */
package io.vallelin.tracking.movement.lite.contracts

import android.location.Location
import io.vallelin.tracking.core.events.models.types.MovementType

interface LocationPersistenceListener {
    fun onLocationsReceived(movementType: MovementType, locations: List<Location>)
}
