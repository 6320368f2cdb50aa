/*
 * Callback interface: onLoaded takes nullable text, onError a nullable Throwable, and onComplete
 * takes nothing.
 */
package com.melnoto.sdk.callback

interface WebCallback {
    fun onLoaded(content: String?)
    fun onError(e: Throwable?)
    fun onComplete()
}
