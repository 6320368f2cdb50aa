/*
 * Shared contract for UI metadata. Implementers supply display text with the app name filled in
 * and a URL with a fallback.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata

internal interface UiMetadataContract : UiMetadataFieldsContract,
    UiEnumFieldsContract {

    fun viewText(appName: String): String?
    fun urlOrDefault(defaultUrl: String): String?

    val isPublisherMetadata get() = this is PublisherUiMetadata
    val isRecommendedUiMetadata get() = this is RecommendedUiMetadata

}
