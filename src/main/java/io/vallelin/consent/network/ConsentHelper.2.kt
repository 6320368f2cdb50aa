package io.vallelin.consent.network

import io.vallelin.consent.network.models.enums.UiElement

/**
 * Returns null for a null or empty list, otherwise the same list.
 */
fun List<UiElement>?.nullIfEmpty(): List<UiElement>? {
    return if (this == null || this.isEmpty()) {
        null
    } else {
        this
    }
}
