package io.vallelin.utils.android.persistence

import android.content.SharedPreferences as SharedPrefs
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.persistence.SharedPreferences.Editor

/**
 * Adapts a platform editor to the core Editor interface. Puts only stage values in the wrapped
 * editor; nothing is stored until commit or apply runs, and both forward to that same editor.
 */
class SharedPreferencesEditorImpl constructor(
    private val sharedPrefsEditor: SharedPrefs.Editor
) : SharedPreferences.Editor {

    /** Set a String value in the preferences editor, to be written back once
     * [commit] or [apply] are called.
     *
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.  Supplying `null` will clear the preference value.
     *
     * @return Returns a reference to the same Editor object, so you can chain put calls together.
     */
    override fun putString(key: String, value: String?): Editor = apply {
        // This apply is Kotlin's scope function, not the member apply(): it returns this wrapper,
        // so chained calls stay on the core Editor type.
        sharedPrefsEditor.putString(key, value)
    }

    /** Set a set of String values in the preferences editor, to be written
     * back once [commit] or [apply] is called.
     *
     * @param key The name of the preference to modify.
     * @param values The new set of values for the preference.  Passing `null`
     * for this argument is equivalent to calling [remove] with this key.
     *
     * @return Returns a reference to the same Editor object, so you can chain put calls together.
     */
    override fun putStringSet(key: String, values: MutableSet<String>?): Editor = apply {
        sharedPrefsEditor.putStringSet(key, values)
    }

    /**
     * Each typed put replaces any value staged for the key, and the stored type follows the method
     * used; reading it back with a different getter throws ClassCastException.
     */
    override fun putInt(key: String, value: Int): Editor = apply {
        sharedPrefsEditor.putInt(key, value)
    }

    override fun putLong(key: String, value: Long): Editor = apply {
        sharedPrefsEditor.putLong(key, value)
    }

    override fun putFloat(key: String, value: Float): Editor = apply {
        sharedPrefsEditor.putFloat(key, value)
    }

    override fun putBoolean(key: String, value: Boolean): Editor = apply {
        sharedPrefsEditor.putBoolean(key, value)
    }

    override fun remove(key: String): Editor = apply {
        sharedPrefsEditor.remove(key)
    }

    /**
     * On the platform editor, clear runs before the staged puts at commit time whatever the call
     * order, so clear() then putInt() still keeps the new int.
     */
    override fun clear(): Editor = apply {
        sharedPrefsEditor.clear()
    }

    /** Commit your preferences changes back from this Editor to the
     * [SharedPreferences] object it is editing.  This atomically
     * performs the requested modifications, replacing whatever is currently
     * in the SharedPreferences.
     *
     * <p>Note that when two editors are modifying preferences at the same
     * time, the last one to call commit wins.
     *
     * <p>Unlike [commit], which writes its
     * preferences out to persistent storage synchronously, [apply]
     * commits its changes to the in-memory
     * SharedPreferences immediately but starts an asynchronous commit to disk
     * and you won't be notified of any failures.  If another editor on this
     * SharedPreferences does a regular [commit] while a
     * [apply] is still outstanding, the
     * [commit] will block until all async commits are
     * completed as well as the commit itself.
     *
     * @return boolean Returns {@code true} if the new values were successfully written
     * to persistent storage.
     */
    override fun commit(): Boolean = sharedPrefsEditor.commit()

    /**
     *
     * Note that when two editors are modifying preferences at the same
     * time, the last one to call apply wins.
     *
     * <p>Unlike {@link #commit}, which writes its preferences out
     * to persistent storage synchronously, {@link #apply}
     * commits its changes to the in-memory
     * {@link SharedPreferences} immediately but starts an
     * asynchronous commit to disk and you won't be notified of
     * any failures.  If another editor on this
     * {@link SharedPreferences} does a regular {@link #commit}
     * while a {@link #apply} is still outstanding, the
     * {@link #commit} will block until all async commits are
     * completed as well as the commit itself.
     */
    override fun apply() = sharedPrefsEditor.apply()
}
