/*
 * Declares the result of a recommended UI request: nullable lists of UI elements and recommended
 * metadata, an optional geocoded address, and the inherited response and result fields.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.utils.core.geocoding.GeocoderAddress

internal interface RecommendedUiElementsResultContract : RecommendedUiElementsResponseFieldsContract,
    ConsentResultContract {
    val uiElementList: List<UiElement>?
    val recommendedUiMetadataList: List<RecommendedUiMetadata>?
    val geoAddress: GeocoderAddress?
}
