package io.vallelin.utils.logging

import android.util.Log

/**
 * The SDK's logger, with the members its callers in the build use: each call goes to android.util.Log.
 */
@Suppress("ClassName")
object xLog {
    private const val TAG = "xLog"

    fun d(t: Throwable) { Log.d(TAG, null, t) }
}

fun getXLog(): xLog = xLog
