/*
 * Routes events from the secondary controls the same way as the primary callback. Clicks always
 * pass a null intent, and returning to video raises the secondary controls.
 */
package com.melnoto.sdk.vastview

import android.view.View
import com.melnoto.sdk.controls.ControlsListener

internal class ControlsCallbackSecondary(private val controller : VastViewController) : ControlsListener {
    override fun onFatalError() {
        controller.onMediaFatalError()
    }

    /**
     * handleClick always gets null and true here, so the intent argument is never used. friendly
     * only chooses between tracking the click and opening it.
     */
    override fun onClick(intent: String?, friendly: Boolean?) {
        controller.player!!.handleClick(null, true)
        if (friendly!!) {
            controller.player!!.trackClick()
        } else {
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

    override fun onPlaybackViewChanged(close: Boolean?) {
        controller.loadingView?.visibility =  View.GONE
        if (close!!){
            controller.player!!.showVideo()
            // The secondary controls are brought to the front here, not the primary ones, so they
            // stay above the video.
            controller.secondaryControls!!.bringToFront()
            controller.endCard?.visibility = View.INVISIBLE
        } else {
            controller.player!!.showEndCard()
            controller.endCard?.apply {
            }
        }
    }

}
