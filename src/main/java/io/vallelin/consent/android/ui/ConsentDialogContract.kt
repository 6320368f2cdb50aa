/*
 * Defines what a consent dialog exposes: its config, the UI metadata it submits, lifecycle and
 * loading-view hooks, and the click actions it inherits.
 */
package io.vallelin.consent.android.ui

import android.os.Bundle
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.models.specs.UiMetadataContract

@Sources
interface ConsentDialogContract : OnConsentElementClickedAction {

    var uiMetadataList: List<UiMetadataContract>?

    val config: ConsentDialogConfig

    fun onCreate(savedInstanceState: Bundle?)

    fun hideLoadingView()

    fun showLoadingView()

    fun prepareDataAndSetupConsentViews()

}
