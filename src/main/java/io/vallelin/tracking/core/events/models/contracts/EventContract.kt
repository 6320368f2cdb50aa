/*
 * Fills an empty uniqueId from the provider value, keeps an id already set, ignores a null value,
 * and returns the same receiver so calls can chain.
 */
package io.vallelin.tracking.core.events.models.contracts

internal fun UniqueIdContract.updateUniqueIdIfNeeded(uniqueIdFromProvider: String?) : UniqueIdContract {

    if (this.uniqueId.isEmpty()) {
        this.uniqueId = uniqueIdFromProvider ?: this.uniqueId
    }
    return this
}
