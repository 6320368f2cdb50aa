/*
 * Holds the JSON field names for recommended UI responses and the step that wraps a response API
 * model in a RecommendedUiInfoResult.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult

internal const val EPOCH_DATE_SERIALIZED_NAME = "epoch_date"
internal const val RECOMMENDED_UI_ELEMENTS_SERIALIZED_NAME = "recommended_ui_elements"
/**
 * The recommended element ids are read from ui_element_ids, the same string as
 * UI_ELEMENT_IDS_SERIALIZED_NAME.
 */
internal const val RECOMMENDED_UI_ELEMENT_IDS_SERIALIZED_NAME = "ui_element_ids"
internal const val RECOMMENDED_UI_METADATA_SERIALIZED_NAME = "recommended_ui_metadata"


/**
 * The RecommendedUiInfoResult constructor builds the result from the whole response model.
 */
internal fun RecommendedUiInfoResponseApi.toRecommendedUiElementsResult() =
    RecommendedUiInfoResult(this)
