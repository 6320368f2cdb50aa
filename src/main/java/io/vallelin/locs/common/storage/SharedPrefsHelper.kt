/*
 * Names the files and keys used for SDK version and work scheduling storage, and gives Java
 * callers static accessors through `@JvmStatic`. The version and scheduling accessors open plain
 * Android `SharedPreferences` directly, without the caching wrapper. `provideCustomSharedPrefs`
 * returns the wrapped main file from `CustomPreferenceManager`.
 */
package io.vallelin.locs.common.storage

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsHelper {

    const val SDKVersionPrefsKeys_FILENAME = "sdkVersionSharedPrefsKey"
    const val SCHEDULING_SHARED_PREFS_FILENAME = "XSCHEDULING_SHARED_PREFS_FILENAME"
    const val WORK_INFO_TAG = "xworkInfoTag"
    /**
     * This is the same string, used as a key name, and `CustomPreferenceManager` uses that text as
     * its version key.
     */
    const val sdkVersionSharedPrefsKey = SDKVersionPrefsKeys_FILENAME

    @JvmStatic
    fun sdkVersionPrefs(context: Context): SharedPreferences = context.getSharedPreferences(SDKVersionPrefsKeys_FILENAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun provideCustomSharedPrefs(context: Context): io.vallelin.utils.core.persistence.SharedPreferences = CustomPreferenceManager.getDefaultSharedPreferences(context)

    @JvmStatic
    fun provideWorkSchedulingSharedPrefs(context: Context): SharedPreferences = context.getSharedPreferences(SCHEDULING_SHARED_PREFS_FILENAME, Context.MODE_PRIVATE)

}
