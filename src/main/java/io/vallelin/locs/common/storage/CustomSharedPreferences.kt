/*
 * Adapts Android's `SharedPreferences` to the SDK's own `SharedPreferences` interface, with one
 * instance per file name kept in a process-wide concurrent map. `getSharedPreferences` is the only
 * way in, because the constructor is private. The `Context` from the first request for a name
 * opens the file, and later contexts for that name are not used. Reads go straight to the Android
 * object. `edit()` wraps each Android editor in the inner `Editor`, whose methods return the
 * wrapper so chained calls stay on the SDK interface.
 */
package io.vallelin.locs.common.storage

import android.content.Context
import io.vallelin.utils.core.persistence.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class CustomSharedPreferences private constructor(
        context: Context,
        sharedPrefsName: String) : SharedPreferences {

    /**
     * This is assigned once in the `init` block at the end of the class. The constructor's
     * `context` is not stored.
     */
    private val delegate: android.content.SharedPreferences

    override fun edit(): SharedPreferences.Editor {
        val editor = delegate.edit()
        return Editor(editor)
    }

    /**
     * The delegate's map is returned as it is, without converting any values.
     */
    override fun getAll(): Map<String, *> = delegate.all

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
            delegate.getBoolean(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float =
            delegate.getFloat(key, defValue)

    override fun getInt(key: String, defValue: Int): Int =
            delegate.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long =
            delegate.getLong(key, defValue)

    override fun getString(key: String, defValue: String?): String? =
            delegate.getString(key, defValue)

    /**
     * A missing key with a null default gives an empty set instead of null.
     */
    override fun getStringSet(key: String, defValues: Set<String>?): Set<String> =
            delegate.getStringSet(key, defValues) ?: setOf()

    override operator fun contains(key: String): Boolean = delegate.contains(key)

    /**
     * Each put or remove is forwarded to the one Android editor and only staged there. Nothing is
     * saved until `apply` or `commit` runs.
     */
    inner class Editor(private val delegate: android.content.SharedPreferences.Editor)
        : SharedPreferences.Editor {

        override fun apply() {
            delegate.apply()
        }

        override fun clear(): SharedPreferences.Editor {
            delegate.clear()
            return this
        }

        // Unlike `apply`, this writes synchronously and reports success as a Boolean.
        override fun commit(): Boolean = delegate.commit()

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            delegate.putBoolean(key, value)
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            delegate.putFloat(key, value)
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            delegate.putInt(key, value)
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            delegate.putLong(key, value)
            return this
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            delegate.putString(key, value)
            return this
        }

        override fun putStringSet(
                key: String,
                values: Set<String>?): SharedPreferences.Editor {
            delegate.putStringSet(key, values)
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            delegate.remove(key)
            return this
        }

    }

    companion object {

        /**
         * The map is keyed by file name and shared by every caller in the process.
         */
        private val sharedPrefsMap: ConcurrentMap<String, SharedPreferences> = ConcurrentHashMap<String, SharedPreferences>()

        /**
         * Returns one singleton instance of [SharedPreferences]
         */
        fun getSharedPreferences(context: Context, sharedPrefsName: String): SharedPreferences {
            // Two threads can both miss and each build an instance. `putIfAbsent` keeps only the
            // first one stored, and the losing thread switches to it, so every caller gets the
            // same object.
            var prefs = sharedPrefsMap[sharedPrefsName]
            if (prefs == null) {
                prefs = CustomSharedPreferences(context, sharedPrefsName)
                val existing = sharedPrefsMap.putIfAbsent(sharedPrefsName, prefs)
                if (existing != null) {
                    prefs = existing
                }
            }
            return prefs
        }


    }

    init {
        delegate = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)
    }
}
