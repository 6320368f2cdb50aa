package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.specs.ConsentStatusApiContract

/**
 * JSON shape of a consent status. Both IDs are enum ordinals, so reordering or inserting constants
 * in those enums changes the numbers sent. A null uiElements or consentType gives null here, not
 * an empty list or zero.
 */
data class ConsentStatusApi(

    @SerializedName(value = "jurisdiction")
    override val jurisdiction: String?,

    @SerializedName(value = "reconsent_required")
    override val reconsentRequired: Boolean?,

    @SerializedName(value = "responded_at")
    override val respondedAt: Long?,

    @SerializedName(value = "ui_element_ids")
    override val uiElementIds: List<Int>?,

    @SerializedName(value = "consent_type")
    override val consentTypeId: Int?) : ConsentStatusApiContract {


    /**
     * Secondary constructor that uses the data class [ConsentStatus] to instantiate the members
     * variables; **the ordinal value represents the ID**.
     *
     * @param consentStatus instance of data class [ConsentStatus] which contains all relevant
     * data to the data class [ConsentStatusApi].
     */
    constructor(consentStatus: ConsentStatus) : this(
        jurisdiction = consentStatus.jurisdiction,
        reconsentRequired = consentStatus.reconsentRequired,
        respondedAt = consentStatus.respondedAt,
        uiElementIds = consentStatus.uiElements?.map { it.ordinal },
        consentTypeId = consentStatus.consentType?.ordinal)
}
