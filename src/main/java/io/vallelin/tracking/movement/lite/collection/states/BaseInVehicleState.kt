/*
 * Switches the collector's active location tracker between an aggressive and a passive location
 * request for the in-vehicle states. Each call resolves the owner to a movement collector, then
 * launches a coroutine on the shared IO scope that asks the tracker to update its request and
 * restart, and logs the Result handed to its callback. If the owner resolves to no collector or
 * the tracker is null, the call does nothing.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.movement.lite.collection.asMovementCollector
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.launch

internal abstract class BaseInVehicleState : BaseMovementState() {

    /**
     * The lock covers only launching the coroutine; the tracker update itself runs later on the IO
     * dispatcher, outside the lock.
     */
    @Synchronized
    fun startTrackingActiveLocationUpdates(
        owner: FsmOwnerContract
    ) {
        owner.asMovementCollector()?.let { collector ->

            ioScopeBrief.launch {
                xLog.d("will start tracking active")

                collector.activeLocationEventTracker
                    ?.updateWithAggressiveLocationRequestAndRestart {
                            result ->
                        if (result.isSuccess) {
                            xLog.d(
                                "activeLocationEventTracker" +
                                ".startTrackingActiveLocationUpdates " +
                                "success"
                            )
                        }

                        // A failed Result is only logged at debug level; the state does not change
                        // and the update is not retried.
                        result.exceptionOrNull()?.let { exception ->
                            xLog.d(exception)
                        }
                    }
            }.start()

        }
    }


    @Synchronized
    fun stopTrackingActiveLocationUpdates(
        owner: FsmOwnerContract
    ) {
        owner.asMovementCollector()?.let { collector ->

            ioScopeBrief.launch {
                xLog.d("will stop tracking active and switch to completely passive")

                collector.activeLocationEventTracker
                    ?.updateWithPassiveLocationRequestAndRestart {
                            result ->
                        if (result.isSuccess) {
                            xLog.d(
                                "activeLocationEventTracker" +
                                ".stopTrackingActiveLocationUpdates " +
                                "success"
                            )
                        }

                        result.exceptionOrNull()?.let { exception ->
                            xLog.d(exception)
                        }
                    }
            }.start()

        }
    }

}
