/*
 * Keeps the SDK's storage file names in one place, and each getter hands back the single cached
 * wrapper for its file through `CustomSharedPreferences`. Two jobs also live here. One wipes the
 * main and GDPR files when the stored SDK version is older than the current one. The other keeps a
 * reporting log, with event strings stored under timestamp keys.
 */
package io.vallelin.locs.common.storage

import android.content.Context
import io.vallelin.utils.core.persistence.SharedPreferences

object CustomPreferenceManager
{

    fun getDefaultSharedPreferences(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(
                context, "vallelin.main.sh.pref.filename.key")
    }

    fun getDefaultSharedPreferencesForBTrk(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(
                context, "vallelin.btracking.sh.pref.filename.key")
    }

    fun getReportingSharedPreferences(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(
                context, "vallelin.reporting.sh.pref.filename.key")
    }

    // Any caller passing the same name as one of the fixed getters shares that exact instance.
    fun getSharedPreferencesByFilename(context: Context, filename: String): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context, filename)
    }

    fun getSharedPrefsForActivityRecog(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(
                context, "vallelin.actrecog.sh.pref.filename.key")
    }

    fun getSharedPreferencesInitState(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(
                context, "xd.init.state.shared.prefs.filename")
    }

    fun getGdprSharedPreferences(context: Context): SharedPreferences {
        return CustomSharedPreferences.getSharedPreferences(context, "vallelin.gdpr.sh.pref.filename.key")
    }

    /** clears sdk shared prefs if once version was updated!  */
    fun clearSDKSharedPrefsIfNewVersionAndUpdate(context: Context) {
        // A missing key reads as -1, so a first run also clears, which does nothing on empty
        // files. For example, stored 25800 < 25919 clears, while stored 25919 skips. Files other
        // than the main and GDPR files are never cleared here.
        if (25919 > getDefaultSharedPreferences(context).getInt(
                        "sdkVersionSharedPrefsKey", -1)) {
            // Clearing the main file also removes the version key. That is why it must run before
            // the write below, which puts the key back.
            getDefaultSharedPreferences(context).edit().clear().apply()
            getGdprSharedPreferences(context).edit().clear().apply()
        }
        // This runs on every call, not only after a clear, so the stored version is always the
        // current one afterwards.
        getDefaultSharedPreferences(context).edit().putInt("sdkVersionSharedPrefsKey", 25919).apply()
    }

    fun saveEventToReport(context: Context, event: String) {
        val sharedPreferences =
                getReportingSharedPreferences(context)
        // The key is epoch milliseconds as text, for example "1700000000123". A later event saved
        // in the same millisecond takes the place of the earlier one.
        sharedPreferences.edit().putString(System.currentTimeMillis().toString(), event)
                .apply()
    }

    fun getAllEventsInReport(context: Context): Map<String, String> {
        val sharedPreferences =
                getReportingSharedPreferences(context)
        val allEntries = sharedPreferences.all
        val events: MutableMap<String, String>  = HashMap()
        for (key in allEntries.keys) {
            // Every stored value is turned into text with `toString`, so values of other types are
            // still returned.
            events[key] = allEntries[key].toString()
        }
        // The result is a separate `HashMap` with no order, so callers must sort the timestamp
        // keys to rebuild the event order.
        return events
    }

}
