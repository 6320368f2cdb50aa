/*
 * Gives recommended UI metadata its text-substitution and URL-fallback rules.
 */
package io.vallelin.consent.network.models.specs

internal interface RecommendedUiMetadataContract : UiMetadataContract,
    UiEnumFieldsContract {

    override fun viewText(appName: String): String? {
        // Replaces every placeholder match with appName, so "Use {a}" with placeholder "{a}" and
        // "Maps" gives "Use Maps".
        return placeholder?.let { displayText?.replace(it, appName) } ?: displayText
    }

    override fun urlOrDefault(defaultUrl: String) = url ?: defaultUrl
}
