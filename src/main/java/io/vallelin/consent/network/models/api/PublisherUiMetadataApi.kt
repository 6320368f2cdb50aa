package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.specs.PublisherUiMetadataApiContract

/**
 * JSON shape of publisher UI metadata; the key "uri" fills url. Both IDs are enum ordinals, so
 * reordering those enum constants changes the values sent.
 */
data class PublisherUiMetadataApi(

    @SerializedName(value = "display_text")
    override val displayText: String?,

    @SerializedName(value = "uri")
    override val url: String?,

    @SerializedName(value = "ui_element_id")
    override val uiElementId: Int?,

    @SerializedName(value = "ui_element_type_id")
    override val uiElementTypeId: Int?) : PublisherUiMetadataApiContract {


    /**
     * Transient, so Gson never writes or reads these, and both are always null.
     */
    @Transient override val uiMetadataId: Int? = null
    @Transient override val placeholder: String? = null


    /**
     * Secondary constructor that uses the data class [PublisherUiMetadata] to instantiate the
     * members variables; **the ordinal value represents the ID**.
     *
     * @param publisherUiMetadata instance of data class [PublisherUiMetadata] which contains all
     * relevant data to the data class [PublisherUiMetadataApi].
     */
    constructor(publisherUiMetadata: PublisherUiMetadata) : this(
        displayText = publisherUiMetadata.displayText,
        url = publisherUiMetadata.url,
        uiElementId = publisherUiMetadata.uiElement?.ordinal,
        uiElementTypeId = publisherUiMetadata.uiElementType?.ordinal)
}
