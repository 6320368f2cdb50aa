/*
 * Projects mixed UI metadata lists into element lists, id lists or a single subtype, and names two
 * JSON fields.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata

/**
 * Entries with a null uiElement are skipped, so the result can be shorter than the input.
 */
internal fun Iterable<UiMetadataContract>.toUiElementList() = this.mapNotNull { it.uiElement }
internal fun Iterable<UiMetadataContract>.toPublisherUiMetadataList() = this.filterIsInstance<PublisherUiMetadata>()
internal fun Iterable<UiMetadataContract>.toRecommendedUiMetadataList() = this.filterIsInstance<RecommendedUiMetadata>()
internal fun Iterable<UiMetadataContract>.toUiMetadataIds() = this.mapNotNull { it.uiMetadataId }

internal const val DISPLAY_TEXT_SERIALIZED_NAME = "display_text"
/**
 * The URL field is serialized under the name uri.
 */
internal const val URL_SERIALIZED_NAME = "uri"
