package io.vallelin.consent.network.utils

fun <T, R : Comparable<R>> Iterable<T>.isExactlySameAs(
    otherIterable: Iterable<T>,
    sortedBySelector: (T) -> R,
    predicate: (T, T) -> Boolean
) : Boolean {

    // Different sizes fail fast before any sorting work.
    if (this.count() != otherIterable.count()) return false

    // Both sides are sorted by the same selector so that elements are compared in matching
    // positions.
    val map = sortedBy(sortedBySelector)
        .zip(otherIterable.sortedBy(sortedBySelector))
        .toMap()

    return map.isEmpty() || map.entries.all { predicate(it.key, it.value) }
}

fun <T, R : Comparable<R>> Iterable<T>.isExactlySameAs(
    otherIterable: Iterable<T>,
    predicateSelector: (T) -> R
) : Boolean {

    if (this.count() != otherIterable.count()) return false

    val map = sortedBy(predicateSelector)
        .zip(otherIterable.sortedBy(predicateSelector))
        .toMap()

    return map.isEmpty() || map.entries.all { predicateSelector(it.key) == predicateSelector(it.value) }
}
