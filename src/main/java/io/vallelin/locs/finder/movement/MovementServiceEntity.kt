/*
 * Hands out the shared MovementService after making sure it runs with settings built from the app
 * configuration. Construction reinitializes a live service or initializes a new one, and get
 * returns that singleton.
 */
package io.vallelin.locs.finder.movement

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.tracking.movement.lite.MovementService
import io.vallelin.tracking.movement.lite.MovementServiceSettings

class MovementServiceEntity(context: Context) : IEntity<MovementService> {

    init {
        ensureMovementServiceInitialization(context)
    }

    override fun get(): MovementService = MovementService.get()

    companion object {

        // Synchronized on the companion, so the isInitialized check and the call after it cannot
        // interleave between threads.
        @Synchronized
        fun ensureMovementServiceInitialization(
            context: Context,
            movementServiceSettings: MovementServiceSettings =
                MainConfigUtil.createMovementServiceSettings(context),
            debug: Boolean = context.resources.getBoolean(R.bool.xm_consent_debug)
        ) {
            if (MovementService.isInitialized()) {
                MovementService.get().reinitialize(movementServiceSettings)
            } else {
                MovementService.initialize(context, movementServiceSettings)
            }
        }

    }

}
