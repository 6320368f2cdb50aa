package io.vallelin.xlog.config

import android.content.Context
import io.vallelin.xlog.R
import io.vallelin.xlog.data.ConfigSettings

open class RemoteConfig(context: Context, var configSettings: ConfigSettings) {

    open val logApiKey: String = "YOUR_LOG_API_KEY"
    open val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    open val baseUrl: String

    init {
        // A blank value (empty or whitespace only) falls back to the base_url resource formatted
        // with the vallelin_stage resource.
        baseUrl = if (configSettings.apiBaseUrl.isBlank()) {
            String.format(context.getString(R.string.base_url), context.getString(R.string.vallelin_stage))
        } else {
            configSettings.apiBaseUrl
        }
    }
}
