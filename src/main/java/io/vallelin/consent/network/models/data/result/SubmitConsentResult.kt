/*
 * Bundles what a consent submission produced: gaid, coordinates, UI metadata and elements, with
 * the ConsentResultContract message and optional throwable.
 */
package io.vallelin.consent.network.models.data.result

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.UiMetadataContract

data class SubmitConsentResult(
    val gaid : String?,
    val coordinates: Coordinates?,
    val uiMetadataList: List<UiMetadataContract>,
    val uiElements: List<UiElement>,
    override val infoMessage: String,
    override val throwable: Throwable?
) : ConsentResultContract
