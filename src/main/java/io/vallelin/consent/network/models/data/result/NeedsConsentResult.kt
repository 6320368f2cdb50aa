/*
 * Carries the outcome of a needs-consent check: the consent flag, gaid and UI elements, plus the
 * info message and optional throwable required by ConsentResultContract.
 */
package io.vallelin.consent.network.models.data.result

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement

data class NeedsConsentResult(
    val needsConsent: Boolean,
    val gaid: String?,
    val uiElements: List<UiElement>?,
    internal val consentStatus: ConsentStatus?,
    override val infoMessage: String,
    override val throwable: Throwable?
) : ConsentResultContract {

    /**
     * Resolves to ConsentType.NO_RECORD when no consent status is held, so callers get a
     * ConsentType even though consentStatus is nullable.
     */
    val currentConsentType: ConsentType
        get() = consentStatus?.consentType ?: ConsentType.NO_RECORD
}
