/*
 * Helpers for UiElement collections: comparing two of them without regard to order, and turning
 * integer ordinals back into enum constants.
 */
package io.vallelin.consent.network.models.enums

/**
 * True only when both hold the same elements the same number of times, in any order: [B, A] vs [A,
 * B] is true, [A, A] vs [A, B] is false.
 */
fun Iterable<UiElement>.isExactlySame(otherList: Iterable<UiElement>): Boolean {
    if (this.count() != otherList.count()) return false
    return this.sortedBy { it.ordinal }.zip(otherList.sortedBy { it.ordinal })
        .all {
            it.first.ordinal == it.second.ordinal
        }
}

// Ordinals without a matching UiElement are dropped.
fun List<Int>.toUiElements(): List<UiElement> =
    this.mapNotNull { ordinal ->
        try {
            UiElement.values().asSequence().find { ordinal == it.ordinal }
        } catch (e: IllegalArgumentException) {
            null
        }
    }
