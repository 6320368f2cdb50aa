/*
 * Callbacks for process creation, entering the foreground and entering the background.
 */
package io.vallelin.locs.initialize.lifecycle

interface LifecycleListener {

    fun onCreated()

    fun onEnteredForeground()

    fun onEnteredBackground()

}
