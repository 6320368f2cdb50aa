package com.melnoto.sdk.webview

import com.melnoto.sdk.callback.WebCallback

class NoOpWebCallback(script: String?) : WebCallback {
    override fun onLoaded(content: String?) {}
    override fun onError(e: Throwable?) {}
    /**
     * Loaded and error events are ignored. Completion always throws NullPointerException.
     */
    override fun onComplete() {
        throw NullPointerException()
    }
}
