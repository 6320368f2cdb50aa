package com.melnoto.sdk.webview

import com.melnoto.sdk.callback.WebCallback

class NoOpWebCallback(script: String?) : WebCallback {
    override fun onLoaded(content: String?) {}
    override fun onError(e: Throwable?) {}
    /**
     * Loaded, error and completion events are all ignored.
     */
    override fun onComplete() {}
}
