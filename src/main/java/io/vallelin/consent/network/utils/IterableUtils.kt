/*
 * Compares two iterables ignoring order. Both are sorted by a selector key, paired by position,
 * and each pair is checked.
 */
package io.vallelin.consent.network.utils

fun <T, R : Comparable<R>> Iterable<T>.isExactlySameAs(
    otherIterable: Iterable<T>,
    sortedBySelector: (T) -> R,
    predicate: (T, T) -> Boolean
) : Boolean {

    // Unequal counts fail here, because zip would otherwise drop the extra elements.
    if (this.count() != otherIterable.count()) return false

    val map = sortedBy(sortedBySelector)
        .zip(otherIterable.sortedBy(sortedBySelector))
        .toList()

    return map.isEmpty() || map.all { predicate(it.first, it.second) }
}

fun <T, R : Comparable<R>> Iterable<T>.isExactlySameAs(
    otherIterable: Iterable<T>,
    predicateSelector: (T) -> R
) : Boolean {

    if (this.count() != otherIterable.count()) return false

    val map = sortedBy(predicateSelector)
        .zip(otherIterable.sortedBy(predicateSelector))
        .toList()

    // Two elements with equal keys count as the same, even if their other fields differ.
    return map.isEmpty() || map.all { predicateSelector(it.first) == predicateSelector(it.second) }
}
