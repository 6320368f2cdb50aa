package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.enums.UiElement

/**
 *
 * General callback for letting listeners know that the end
 * user selected one of the view options.
 *
 */
interface UiElementListener {


    /**
     *
     * Method called after the end user has selected one of the given elements
     * being shown within a specific view.
     *
     */

    fun onOptionSelected(shownElements: List<UiElement>, selectedUiElement: UiElement)

}
