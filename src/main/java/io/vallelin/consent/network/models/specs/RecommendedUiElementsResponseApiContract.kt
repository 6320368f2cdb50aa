/*
 * Turns the raw recommended-UI fields of a response into data models: metadata API entries become
 * RecommendedUiMetadata, and integer ids become UiElement values.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.toUiElements

internal interface RecommendedUiElementsResponseApiContract :
    RecommendedUiElementsResponseFieldsContract {

    fun recommendedUiMetadata() = recommendedUiMetadataApiList
        ?.map { api -> RecommendedUiMetadata(api) }

    /**
     * Ids are matched against enum ordinals, so [0, 99] gives just the ordinal-0 constant when no
     * constant has ordinal 99; a null id list gives null, not an empty list.
     */
    fun recommendedUiElements(): List<UiElement>? = recommendedUiElementIds?.toUiElements()

    val recommendedUiElementIds: List<Int>?
    val recommendedUiMetadataApiList: List<RecommendedUiMetadataApi>?
}
