/*
 * Describes a consent update with a consent type and optional publisher UI metadata, plus a helper
 * that wraps each publisher entry in its API model.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.PublisherUiMetadataApi
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.ConsentType

internal interface ConsentUpdateContract : ConsentUpdateFields, ConsentUpdateEnumFields {

    /**
     * Returns null when publisherElements is null, so absent stays distinct from empty.
     */
    fun publisherElementsApi() = publisherElements
        ?.map { PublisherUiMetadataApi(it) }

    val consentType: ConsentType
    val publisherElements: List<PublisherUiMetadata>?

}
