/*
 * Converts publisher UI metadata into API models, one at a time or as a list that keeps its order
 * and size.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.PublisherUiMetadataApi
import io.vallelin.consent.network.models.data.PublisherUiMetadata

internal fun PublisherUiMetadata.toPublisherUiMetadataApi() = PublisherUiMetadataApi(this)
internal fun List<PublisherUiMetadata>.toPublisherUiMetadataApiList() =
    this.map { pub -> pub.toPublisherUiMetadataApi() }
