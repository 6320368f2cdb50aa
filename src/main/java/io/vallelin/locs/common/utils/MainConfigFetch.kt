/*
 * Loads the main config, stored as JSON under a single preference key, and parses it with Gson. A
 * default MainConfig is returned when the key is absent, the JSON fails to parse, or parsing
 * yields null.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import com.google.gson.Gson
import io.vallelin.locs.common.config.MainConfig
import io.vallelin.locs.common.storage.CustomPreferenceManager
import io.vallelin.utils.logging.getXLog

object MainConfigFetch {

    /**
     * Get [MainConfig] from [SharedPreferences].
     */
    fun getConfig(context: Context) : MainConfig {
        var config: MainConfig?
        val sharedPreferences = CustomPreferenceManager.getDefaultSharedPreferences(context)
        val jsonConfig = sharedPreferences.getString("vallelin.mainConfig", null)

        if (jsonConfig != null) {
            try {
                config = Gson().fromJson(jsonConfig, MainConfig::class.java)
            } catch (throwable: Throwable) {
                config = MainConfig()
                getXLog().w(throwable)
            }

            // Gson returns null for empty JSON text, so this check is needed before falling back
            // to the default.
            if (config != null) return config
        }

        return MainConfig()
    }
}
