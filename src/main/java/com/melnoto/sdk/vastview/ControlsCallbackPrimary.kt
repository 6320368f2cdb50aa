/*
 * Routes events from the primary controls to the controller's player and views. Every handler
 * except onFatalError asserts the player non-null, so an event that arrives before a player is set
 * throws.
 */
package com.melnoto.sdk.vastview

import android.view.View
import com.melnoto.sdk.controls.ControlsListener

internal class ControlsCallbackPrimary(private val controller : VastViewController) : ControlsListener {
    override fun onFatalError() {
        controller.onMediaFatalError()
    }

    /**
     * A friendly click only tracks and passes no intent to handleClick. Otherwise the intent is
     * handed over and the click is opened.
     */
    override fun onClick(intent: String?, friendly: Boolean?) {
        if (friendly!!) {
            controller.player!!.handleClick(null, true)
            controller.player!!.trackClick()
        } else {
            controller.player!!.handleClick(intent, false)
            controller.player!!.openClick()
        }
    }

    override fun onMuteChanged(paused: Boolean?) {
        controller.player!!.setMuted(paused)
    }

    override fun onSkip(paused: Boolean?) {
        controller.player!!.setSkipped(paused)
        controller.player!!.skip()
    }

    override fun onReplay(paused: Boolean?) {
        controller.player!!.replay()
    }

    /**
     * The loading view is hidden in both branches. With true, the video returns with the primary
     * controls raised above it and the end card hidden; with false, the end card is shown instead.
     */
    override fun onPlaybackViewChanged(close: Boolean?) {
        controller.loadingView?.visibility =  View.GONE
        if (close!!){
            controller.player!!.showVideo()
            controller.primaryControls!!.bringToFront()
            controller.endCard?.visibility = View.INVISIBLE
        } else {
            controller.player!!.showEndCard()
            controller.endCard?.apply {
            }
        }
    }

}
