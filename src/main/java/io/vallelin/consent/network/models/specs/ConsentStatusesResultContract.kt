/*
 * Declares a consent result that carries a list of consent statuses and a non-null gaid.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.ConsentStatus

internal interface ConsentStatusesResultContract : ConsentResultContract {

    val statuses: List<ConsentStatus>
    val gaid: String

}
