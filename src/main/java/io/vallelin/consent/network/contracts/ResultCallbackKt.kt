/*
 * Builds a ResultCallback from a lambda, and JvmName sets the Java class holding it.
 */
@file:JvmName("ResultCallbackKt")

package io.vallelin.consent.network.contracts

inline fun <T> ResultCallback(crossinline onResultAction: (T) -> Unit): ResultCallback<T> =
    object : ResultCallback<T> {
        override fun onResult(result: T) {
            onResultAction(result)
        }
    }
