/*
 * Wraps a list of UI metadata and converts it into UiElement values once, when the object is
 * constructed.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.toUiElementList

data class CurrentUiInfo(val uiMetadataContractList: List<UiMetadataContract>) {

    val uiElementsList: List<UiElement> = toUiElementList(uiMetadataContractList)

}
