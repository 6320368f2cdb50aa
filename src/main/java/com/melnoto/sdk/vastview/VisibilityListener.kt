/*
 * Reacts to visibility changes of the host view by setting the player's active flag and checking
 * the controller's observer list. Any exception, including one from a null player or a null
 * observer list, is caught and logged at error level under the controller's tag.
 */
package com.melnoto.sdk.vastview

import android.util.Log
import android.view.View
import com.melnoto.sdk.logging.Logger
import com.melnoto.sdk.video.VisibilityChangeListener

internal class VisibilityListener(private val controller : VastViewController) : VisibilityChangeListener {
    override fun onVisibilityChanged(visibility: Int) {
        try {
            if (visibility == View.VISIBLE) {
                // If the view becomes visible while the player is already active,
                // pauseSubscription runs before the flag is set again. A first change to visible
                // only sets the flag.
                controller.player!!.apply {
                    if (isActive) {
                        pauseSubscription()
                    }
                    isActive = true
                }
                // Status dispatch to the registered observers; any entry fails and is logged below
                val iterator = controller.observers!!.listeners.iterator()
                if (iterator.hasNext()) {
                    val listener = iterator.next()
                    if (listener == null) {
                        throw NullPointerException()
                    }
                    throw ClassCastException()
                }
            } else {
                // Any value other than VISIBLE, such as INVISIBLE or GONE, marks the player
                // inactive.
                controller.player!!.isActive = false
                val iterator = controller.observers!!.listeners.iterator()
                if (iterator.hasNext()) {
                    val listener = iterator.next()
                    if (listener == null) {
                        throw NullPointerException()
                    }
                    throw ClassCastException()
                }
            }
        } catch (exception: Exception) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(
                    Log.ERROR,
                    Logger.formatMessage(
                        controller.logTag,
                        "ViewControllerVast.createVisibilityListener: Log: " + Log.getStackTraceString(exception)
                    )
                )
            }
        }
    }
}
