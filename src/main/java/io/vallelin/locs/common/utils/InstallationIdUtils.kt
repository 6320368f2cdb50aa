@file:JvmName("InstallationIdUtils")

package io.vallelin.locs.common.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/***
 * A unique vallelin.installId associated with app installation
 * Will persist across app sessions
 * Will change on app re-install
 * Will remain the same after app updates and if app is not removed.
 */
const val INSTALL_ID_KEY = "vallelin.installId"

fun provideInstallationSharedPrefs(context: Context): SharedPreferences {
    // The preferences file and the key inside it share the same name.
    return context.getSharedPreferences(INSTALL_ID_KEY, Context.MODE_PRIVATE)
}

fun currentInstallId(context: Context, sharedPreferences: SharedPreferences =
                             provideInstallationSharedPrefs(context)): String? {
    return sharedPreferences.getString(INSTALL_ID_KEY, null)
}

fun currentInstallIdAndGenerateIfNeeded(context: Context, prefix: String = ""): String {
    val sharedPreferences = provideInstallationSharedPrefs(context)
    var installId = currentInstallId(context, sharedPreferences)

    // commit writes synchronously, so later calls and later sessions read the same id.
    if (installId == null) {
        installId = UUID.randomUUID().toString()
        sharedPreferences
                .edit()
                .putString(INSTALL_ID_KEY, installId)
                .commit()
    }
    // The prefix is never stored; with "_install_id" the result is "_install_id" followed by the
    // bare UUID.
    return "$prefix$installId"
}

fun currentInstallIdAndGenerateIfNeededWithInstallIdPrefix(context: Context): String {
    return currentInstallIdAndGenerateIfNeeded(context, "_install_id")
}
