/*
 * Builds a LifecycleListener from optional lambdas, so callers supply only the events they care
 * about; any callback left null does nothing when its event arrives.
 */
@file:JvmName("LifecycleListenerKt")

package io.vallelin.locs.initialize.lifecycle

fun LifecycleListener(
        onCreated: (() -> Unit)? = null,
        onEnteredForeground: (() -> Unit)? = null,
        onEnteredBackground: (() -> Unit)? = null): LifecycleListener =
        object : LifecycleListener {
            override fun onCreated() { onCreated?.invoke() }
            override fun onEnteredForeground() { onEnteredForeground?.invoke() }
            override fun onEnteredBackground() { onEnteredBackground?.invoke() }
        }
