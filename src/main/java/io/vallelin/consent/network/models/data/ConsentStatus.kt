/*
 * Domain model of one consent status, built either directly by Gson or from a ConsentStatusApi
 * plus a separately supplied gaid. The secondary constructor copies the jurisdiction, reconsent
 * flag and response time as they are, and turns numeric ids into enum constants by ordinal.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.ConsentStatusContract

data class ConsentStatus(

        @SerializedName("jurisdiction")
        override val jurisdiction: String?,

        @SerializedName("reconsent_required")
        override val reconsentRequired: Boolean?,

        @SerializedName("responded_at")
        override val respondedAt: Long?,

        @SerializedName("consent_type")
        override val consentType: ConsentType?,

        @SerializedName("ui_elements")
        override val uiElements: List<UiElement>?,

        override val gaid: String?

) : ConsentStatusContract {

    // Ids are matched against enum ordinals; ids without a matching constant are dropped.
    constructor(consentStatusApi: ConsentStatusApi, gaid: String?)

        : this(consentStatusApi.jurisdiction, consentStatusApi.reconsentRequired, consentStatusApi.respondedAt,
            consentStatusApi.consentTypeId?.let { consentTypeId ->
                try {
                    // A null consentTypeId skips the lookup and gives null; id 0 picks the first
                    // declared ConsentType, and an id at or past the constant count gives null.
                    ConsentType.values().asSequence().firstOrNull { it.ordinal == consentTypeId }
                } catch (e: IllegalArgumentException) {
                    null
                }
            },
            consentStatusApi.uiElementIds?.mapNotNull { uiElementId ->
                try {
                    // A null id list stays null rather than becoming empty, and duplicate ids are
                    // kept, so [1, 1] yields the second constant twice.
                    UiElement.values().asSequence().firstOrNull { it.ordinal == uiElementId }
                } catch (e: IllegalArgumentException) {
                    null
                }
            }, gaid)

}
