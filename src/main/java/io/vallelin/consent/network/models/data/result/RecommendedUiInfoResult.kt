/*
 * Holds recommended UI elements and metadata for a jurisdiction, and Gson maps the JSON keys such
 * as recommended_ui_elements and geo_data onto its fields. It is built either directly or from a
 * RecommendedUiInfoResponseApi through the secondary constructor, which always supplies a success
 * message.
 */
package io.vallelin.consent.network.models.data.result

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.RecommendedUiElementsResultContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

/**
 * geoAddress and throwable are mutable and default to null, so they can be set after construction;
 * infoMessage has no default and must always be passed.
 */
data class RecommendedUiInfoResult(
    @SerializedName("jurisdiction")    override  val jurisdiction:             String?,
    @SerializedName("epoch_date")      override  val epochDate:                Long?,
    @SerializedName("recommended_ui_elements")
    override  val uiElementList:       List<UiElement>?,
    @SerializedName("recommended_ui_metadata")
    override  val recommendedUiMetadataList: List<RecommendedUiMetadata>?,
    @SerializedName("geo_data")        override var geoAddress: GeocoderAddress? = null,
                override  var throwable: Throwable? = null,
    override val infoMessage: String
) : RecommendedUiElementsResultContract {

    /**
     * Copies the response metadata into a new mutable list, or keeps null if there is none, and
     * sets throwable to null alongside a fixed success message.
     */
    constructor(recommendedUiInfoResponseApi: RecommendedUiInfoResponseApi,
                geoAddress: GeocoderAddress? = null
    ) : this(
              recommendedUiInfoResponseApi.jurisdiction,
              recommendedUiInfoResponseApi.epochDate,
              recommendedUiInfoResponseApi.recommendedUiElements(),
              recommendedUiInfoResponseApi.recommendedUiMetadata()?.toMutableList(),
              geoAddress,
              null,
               "Successfully retrieved recommended UiElements from API.")
}
