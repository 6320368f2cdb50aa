/*
 * Builds a LocationPersistenceListener from a lambda, forwarding each onLocationsReceived call
 * unchanged to it. JvmName fixes the Java class name Java callers use.
 */
@file:JvmName("LocationPersistenceListenerKt")

package io.vallelin.tracking.movement.lite.contracts

import android.location.Location
import io.vallelin.tracking.core.events.models.types.MovementType

fun LocationPersistenceListener(
    onLocationsReceivedAction: (MovementType, List<Location>) -> Unit
) : LocationPersistenceListener = object : LocationPersistenceListener {

    override fun onLocationsReceived(movementType: MovementType, locations: List<Location>) {
        onLocationsReceivedAction(movementType, locations)
    }
}
