package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.specs.RecommendedUiMetadataApiContract

/**
 * JSON shape of recommended UI metadata; the key "uri" fills url. Unlike PublisherUiMetadataApi,
 * placeholder and uiMetadataId are serialized here. Element and type IDs are enum ordinals, so
 * reordering those constants changes the values sent. uiMetadataId is copied unchanged.
 */
data class RecommendedUiMetadataApi(

    @SerializedName(value = "display_text")
    override val displayText: String?,

    @SerializedName(value = "uri")
    override val url: String?,

    @SerializedName(value = "ui_element_id")
    override val uiElementId: Int?,

    @SerializedName(value = "ui_element_type_id")
    override val uiElementTypeId: Int?,

    @SerializedName(value = "placeholder")
    override val placeholder: String?,

    @SerializedName(value = "ui_element_metadata_id")
    override val uiMetadataId: Int?) : RecommendedUiMetadataApiContract {


    /**
     * Secondary constructor that uses the data class [RecommendedUiMetadata] to instantiate the
     * members variables; **the ordinal value represents the ID**.
     *
     * @param recommendedUiMetadata instance of data class [RecommendedUiMetadata] which contains
     * all relevant data to the data class [RecommendedUiMetadataApi].
     */
    constructor(recommendedUiMetadata: RecommendedUiMetadata) : this(
        displayText = recommendedUiMetadata.displayText,
        url = recommendedUiMetadata.url,
        uiElementId = recommendedUiMetadata.uiElement?.ordinal,
        uiElementTypeId = recommendedUiMetadata.uiElementType?.ordinal,
        placeholder = recommendedUiMetadata.placeholder,
        uiMetadataId = recommendedUiMetadata.uiMetadataId)
}
