/*
 * Connects a network response callback to VAST parsing. A received body goes straight to the
 * parser along with the listener. A failure is counted against the wrapper error source, logged
 * under the parser's tag, and reported to the listener as a VideoError.
 */
package com.melnoto.sdk.vast

import android.util.Log
import com.melnoto.sdk.errors.VastErrorSource
import com.melnoto.sdk.logging.Logger
import com.melnoto.sdk.network.ResponseCallback
import com.melnoto.sdk.reporting.ErrorTracker
import com.melnoto.sdk.video.VideoError

internal class VastParseCallback(
    private val parser: VastParser,
    private val listener: VastParseListener
) : ResponseCallback {
    override fun onResponse(vastData: String?) {
        parser.parse(vastData, listener)
    }

    override fun onComplete() {
    }

    override fun onFailure(cause: Throwable?) {
        ErrorTracker.track(VastErrorSource.WRAPPER)
        if (Logger.isLoggable(Log.ERROR)) {
            Logger.log(Log.ERROR, Logger.formatMessage(parser.tag, "Parse VAST failed: $cause"))
        }
        val errorMessage = "Parse VAST response failed ${cause!!.message}"
        listener.onFailure(VideoError(errorMessage))
    }
}
