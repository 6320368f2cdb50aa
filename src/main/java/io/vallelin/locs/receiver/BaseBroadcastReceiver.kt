/*
 * Runs each broadcast in a GlobalScope coroutine instead of on the calling thread, initializing
 * EntityFinder when a context is given, before delegating to doOnReceive.
 */
package io.vallelin.locs.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.vallelin.locs.finder.EntityFinder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseBroadcastReceiver : BroadcastReceiver() {

    /**
     * Final, so every subclass gets the coroutine hop; onReceive returns without waiting for the
     * launched work.
     */
    final override fun onReceive(context: Context?, intent: Intent?) {
        GlobalScope.launch {
            handleOnReceive(context, intent)
        }
    }

    fun handleOnReceive(context: Context?, intent: Intent?) {

        // A null context skips initialization, but doOnReceive still runs.
        context?.let {
            EntityFinder.initIfNeeded(it)
        }

        doOnReceive(context, intent)
    }

    abstract fun doOnReceive(context: Context?, intent: Intent?)
}
