/*
 * Reads the device's Google advertising ID through the Play services client, caches each accepted
 * ID under a fixed key and falls back to the cached value when a fresh read gives nothing usable
 * or throws. The cache and retrieve helpers use the same key for each ID kind, so a value written
 * by cacheGaid is what retrieveCachedGaid later returns. getGoogleAdvertisingId blocks its caller
 * while the lookup runs on the IO dispatcher.
 */
@file:JvmName("AdvertiserUtils")

package io.vallelin.locs.common.utils

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.vallelin.locs.common.storage.SharedPrefsHelper
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.logging.xLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

fun retrieveCachedGaid(sharedPreferences: SharedPreferences) =
        retrieveCachedAdvertiserId(sharedPreferences, "x.adid.key")

fun retrieveCachedHaid(sharedPreferences: SharedPreferences) =
        retrieveCachedAdvertiserId(sharedPreferences, "x.haid.key")

/**
 * Returns null when nothing was ever stored under the key.
 */
fun retrieveCachedAdvertiserId(sharedPreferences: SharedPreferences, key: String): String? {
    return sharedPreferences.getString(key, null)
}

private fun getHuaweiAdvertisingId(context: Context,
                                   sharedPreferences: SharedPreferences =
                                           SharedPrefsHelper.provideCustomSharedPrefs(context)): String? {
    return runBlocking(Dispatchers.IO) { null }
}

fun getGoogleAdvertisingId(context: Context,
                           sharedPreferences: SharedPreferences =
                                   SharedPrefsHelper.provideCustomSharedPrefs(context)):
        String? {
    // The calling thread waits until the lookup on the IO dispatcher returns its result.
    return runBlocking(Dispatchers.IO) {
        var id: String? = null
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
            // A null or blank ID is never cached; for example, an empty string from the client
            // leaves the earlier cached ID in place, and that cached ID is returned.
            if (isAdIdEligible(id)) {
                cacheGaid(sharedPreferences, id!!)
                id
            } else retrieveCachedGaid(sharedPreferences)
        } catch (throwable: Throwable) {
            xLog.w(throwable)
            // Fall back to the fetched id if it was obtained, otherwise to the cached one
            id ?: retrieveCachedGaid(sharedPreferences)
        }
    }
}

private fun isHaidLimitAdTrackingEnabled(context: Context): Boolean? {
    return null
}

fun isGaidLimitAdTrackingEnabled(context: Context): Boolean {
    var advertisingIdInfo: AdvertisingIdClient.Info? = null
    try {
        advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (throwable: Throwable) {
        xLog.w(throwable)
    }
    // A failed lookup leaves the info null, which counts as not limited, so false is returned.
    return advertisingIdInfo != null && advertisingIdInfo.isLimitAdTrackingEnabled
}

/**
 * null, "" and "   " all give false.
 */
fun isAdIdEligible(id: String?): Boolean {
    return id?.let {
        it.isNotBlank()
    } ?: false
}

fun cacheHaid(sharedPreferences: SharedPreferences, haid: String) {
    return cacheAdid(sharedPreferences, "x.haid.key", haid)
}

fun cacheGaid(sharedPreferences: SharedPreferences, gaid: String) {
    return cacheAdid(sharedPreferences, "x.adid.key", gaid)
}

/**
 * commit defaults to true, so the write is synchronous by default; inside the scope function,
 * commit() or apply() is called on the editor itself.
 */
fun cacheAdid(sharedPreferences: SharedPreferences,
              advertisingIdKey: String, advertisingId: String, commit: Boolean = true) {
    sharedPreferences
            .edit()
            .putString(advertisingIdKey, advertisingId)
            .apply {
                if (commit) commit()
                else apply()
            }
}
