/*
 * Turns a nullable String, matched by constant name, or a nullable Int, matched by ordinal, into
 * enum E, giving null on null input or no match.
 */
package io.vallelin.utils.core

inline fun <reified E : Enum<E>> String?.asEnumValueOf(): E? =
    try {
        this?.let { enumValueOf<E>(it) }
    } catch (e: IllegalArgumentException) {
        null
    }

inline fun <reified E : Enum<E>> Int?.asEnumValueOf(): E? =
    try {
        this?.let {
            enumValues<E>().asSequence().firstOrNull { value ->
                value.ordinal == this
            }
        }
    } catch (e: IllegalArgumentException) {
        null
    }
