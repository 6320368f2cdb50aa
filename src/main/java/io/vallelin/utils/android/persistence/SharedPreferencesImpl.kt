/*
 * Adapts Android's SharedPreferences to the core SharedPreferences interface: each read goes
 * straight to the wrapped platform object. edit() wraps a new platform editor in
 * SharedPreferencesEditorImpl, so writes land only after that editor's commit or apply.
 */
package io.vallelin.utils.android.persistence

import android.content.SharedPreferences as SharedPrefs
import io.vallelin.utils.core.persistence.SharedPreferences

class SharedPreferencesImpl constructor(
    private val sharedPrefs: SharedPrefs
) : SharedPreferences {

    /**
     * Hands back the platform map as it is, with values of mixed types, so callers must cast each
     * value to the type it was stored with.
     */
    override fun getAll(): MutableMap<String, *> = sharedPrefs.all

    override fun getString(key: String, defValue: String?): String? =
        sharedPrefs.getString(key, defValue)

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        sharedPrefs.getStringSet(key, defValues)

    override fun getInt(key: String, defValue: Int): Int = sharedPrefs.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long = sharedPrefs.getLong(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float = sharedPrefs.getFloat(key, defValue)

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        sharedPrefs.getBoolean(key, defValue)

    override fun contains(key: String): Boolean = sharedPrefs.contains(key)

    override fun edit(): SharedPreferences.Editor =
        SharedPreferencesEditorImpl(sharedPrefs.edit())
}
