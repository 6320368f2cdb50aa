/*
 * Holds the logging SDK's settings as one immutable value in which every field has a default, so
 * callers pass only what they change. RemoteConfig reads apiBaseUrl from it and uses its own
 * resource URL when that value is blank.
 */
package io.vallelin.xlog.data

import android.util.Log
import io.vallelin.networkmodule.core.interceptors.GzipRequestInterceptor
import io.vallelin.utils.core.logging.DebugTree
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor

/**
 * Defaults are evaluated per construction, so each instance built without gzipInterceptor gets its
 * own GzipRequestInterceptor. Each of the three TimeoutSettings values is
 * TimeUnit.SECONDS.toMillis(30), which is 30000 milliseconds.
 */
data class ConfigSettings(
    val crashPackage: String = "",
    val sdkVersion: String = "",
    val logLevel: Int = 0,
    val batchMin: Int = 2,
    val batchMax: Int = 10,
    val flushInterval: Long = 0,
    val logcatEnabled: Boolean = false,
    val remoteLogEnabled: Boolean = false,
    val retryEnabled: Boolean = false,
    val install_id: String = "",
    val debugTree: DebugTree? = null,
    val sendCaughtExceptions: Boolean = false,
    val sendXLogsWithBatchSize: Boolean = false,
    val saveUncaughtXLogs: Boolean = false,
    val saveCaughtXLogs: Boolean = false,
    val saveCaughtMinPriority: Int = Log.ERROR,
    val cleanupMaxAgeDays: Int = 7,
    val sendQueryLimit: Int = 10,
    val setRxJavaErrorHandler: Boolean = false,
    val suppressedPackages: String = "",
    val exceptionApiKey: String = "",
    val interceptors: List<Interceptor> = emptyList(),
    val gzipInterceptor: Interceptor = GzipRequestInterceptor(),
    val timeoutSettings: TimeoutSettings? =
        TimeoutSettings(
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.SECONDS.toMillis(30),
            TimeUnit.SECONDS.toMillis(30)
        ),
    val apiBaseUrl: String = "",
    val gzipStackTrace: Boolean = false
)
