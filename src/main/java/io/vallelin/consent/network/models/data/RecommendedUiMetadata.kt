/*
 * Describes one recommended consent-screen element, built either straight from Gson-mapped JSON or
 * from the API model. When built from the API model, numeric ids become enum values.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.RecommendedUiMetadataContract

data class RecommendedUiMetadata(
    @SerializedName("uri")
    override val url: String?,
    @SerializedName("placeholder")
    override val placeholder: String?,
    @SerializedName("display_text")
    override val displayText: String?,
    @SerializedName("uiElement")
    override val uiElement: UiElement?,
    @SerializedName("uiElementType")
    override val uiElementType: UiElementType?,
    @SerializedName("ui_element_metadata_id")
    override val uiMetadataId: Int?
) : RecommendedUiMetadataContract {
    /**
     * Ids are matched against enum ordinals, so id 0 is the first declared constant. An id with no
     * matching ordinal yields null rather than throwing, and reordering either enum changes which
     * value an id maps to.
     */
    constructor(recommendedUiMetadataApi: RecommendedUiMetadataApi) : this(
        recommendedUiMetadataApi.url,
        recommendedUiMetadataApi.placeholder,
        recommendedUiMetadataApi.displayText,
        recommendedUiMetadataApi.uiElementId?.let { id -> UiElement.values().firstOrNull { it.ordinal == id } },
        recommendedUiMetadataApi.uiElementTypeId?.let { id -> UiElementType.values().firstOrNull { it.ordinal == id } },
        recommendedUiMetadataApi.uiMetadataId
    )
}
