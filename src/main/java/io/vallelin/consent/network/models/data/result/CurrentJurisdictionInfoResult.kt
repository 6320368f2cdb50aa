/*
 * Carries a jurisdiction, its epoch date and the recommended UI elements, either built directly or
 * copied from a RecommendedUiInfoResult. It also finds the publisher UI metadata list whose
 * elements exactly match those UI elements, by turning each candidate into UI elements and
 * comparing them through isExactlySame.
 */
package io.vallelin.consent.network.models.data.result

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.isExactlySame
import io.vallelin.consent.network.models.specs.toUiElementList

internal data class CurrentJurisdictionInfoResult(
    @SerializedName("jurisdiction")
    val jurisdiction: String?,
    @SerializedName("epoch_date")
    val epochDate: Long?,
    @SerializedName("ui_elements")
    val uiElements: List<UiElement>?,
    override val infoMessage: String,
    override val throwable: Throwable? = null
) : ConsentResultContract {

    /**
     * Copies field by field, so a failed recommendation keeps its throwable and message.
     */
    constructor(
        recommendedUiInfoResult: RecommendedUiInfoResult
    ) : this(
        recommendedUiInfoResult.jurisdiction,
        recommendedUiInfoResult.epochDate,
        recommendedUiInfoResult.uiElementList,
        recommendedUiInfoResult.infoMessage,
        recommendedUiInfoResult.throwable
    )

    /**
     * Returns the first publisher UI metadata list whose UI elements exactly match
     * [uiElements], or null if none does.
     */
    fun getMatchingPublisherUiMetadataListOrNull(
        listOfPublisherUiMetadataList: List<List<PublisherUiMetadata>>
    ): List<PublisherUiMetadata>? {

        // Checks lists in order and returns the first match, so an earlier list wins; an empty
        // outer list gives null.
        listOfPublisherUiMetadataList.forEach {
            if (hasSameExactUiElements(it)) {
                return it
            }
        }

        return null
    }

    fun hasSameExactUiElements(publisherUiMetadataList: List<PublisherUiMetadata>): Boolean {
        return hasSameExactUiElements(publisherUiMetadataList.toUiElementList())
    }

    /**
     * A null uiElements never matches, not even an empty list, because the null check runs first.
     */
    fun hasSameExactUiElements(
        uiElementsForComparison: Iterable<UiElement>
    ): Boolean = uiElements != null && uiElements.isExactlySame(uiElementsForComparison)
}
