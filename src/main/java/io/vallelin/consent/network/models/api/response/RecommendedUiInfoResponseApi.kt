/*
 * Gson-mapped response body describing the recommended UI for one jurisdiction. It holds a
 * required jurisdiction string and epoch value, plus nullable lists of UI element ids and metadata
 * records, all exposed through a contract interface.
 */
package io.vallelin.consent.network.models.api.response

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.specs.RecommendedUiElementsResponseApiContract

data class RecommendedUiInfoResponseApi(

        @SerializedName("jurisdiction")
        override val jurisdiction: String,

        @SerializedName("epoch_date")
        override val epochDate: Long,

        @SerializedName("ui_element_ids")
        override val recommendedUiElementIds: List<Int>?,

        @SerializedName("recommended_ui_metadata")
        override val recommendedUiMetadataApiList: List<RecommendedUiMetadataApi>?

) : RecommendedUiElementsResponseApiContract
