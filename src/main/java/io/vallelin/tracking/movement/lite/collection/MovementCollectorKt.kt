/*
 * Narrows an FsmOwnerContract to the MovementCollector singleton, returning null for any other
 * owner.
 */
@file:JvmName("MovementCollectorKt")

package io.vallelin.tracking.movement.lite.collection

import io.vallelin.utils.core.fsm.FsmOwnerContract

fun FsmOwnerContract.asMovementCollector(): MovementCollector? {
    if (this is MovementCollector) {
        return this
    }
    return null
}
