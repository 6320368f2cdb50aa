/*
 * Extension functions that wrap a platform SharedPreferences or its Editor in the adapters behind
 * the core persistence interfaces.
 */
@file:JvmName("SharedPreferencesImplKt")

package io.vallelin.utils.android.persistence

import android.content.SharedPreferences as SharedPrefs
import io.vallelin.utils.core.persistence.SharedPreferences

fun SharedPrefs.Editor.toUtilsSharedPrefsEditor(): SharedPreferences.Editor =
    SharedPreferencesEditorImpl(this)

fun SharedPrefs.toUtilsSharedPrefs(): SharedPreferences = SharedPreferencesImpl(this)
