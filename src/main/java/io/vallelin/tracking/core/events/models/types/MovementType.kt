/*
 * An enum of movement kinds whose only constant is IN_VEHICLE.
 */
package io.vallelin.tracking.core.events.models.types

enum class MovementType {
    IN_VEHICLE
}
