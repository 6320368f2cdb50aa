package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.enums.ConsentType

/**
 * Result of the consent dialog flow, with convenience methods that hint
 * at what behavior to take.
 *
 */
data class ConsentStatusDialogResult(
        val currentConsentType: ConsentType,
        override val infoMessage: String,
        override val throwable: Throwable?
) : ConsentResultContract {


    /**
     * Only in the case of a successful result where the user has
     * [ConsentType.CONSENTED] should the SDK be initialized.
     */

    fun shouldInitializeSdk() : Boolean = isSuccessful && currentConsentType == ConsentType.CONSENTED
}
