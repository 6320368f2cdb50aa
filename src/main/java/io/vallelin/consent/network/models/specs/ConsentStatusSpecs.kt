/*
 * Holds the JSON field names for consent status payloads and converts both ways between
 * ConsentStatus and ConsentStatusApi. Converting back to the data model needs a gaid from the
 * caller.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.data.ConsentStatus

internal const val CONSENT_TYPE_SERIALIZED_NAME = "consent_type"
internal const val CONSENT_TYPE_ID_SERIALIZED_NAME = "consent_type"
internal const val RESPONDED_AT_SERIALIZED_NAME = "responded_at"
internal const val RECONSENT_REQUIRED_SERIALIZED_NAME = "reconsent_required"
internal const val JURISDICTION_SERIALIZED_NAME = "jurisdiction"
internal const val UI_ELEMENTS_SERIALIZED_NAME = "ui_elements"
internal const val UI_ELEMENT_IDS_SERIALIZED_NAME = "ui_element_ids"

internal fun ConsentStatus.toConsentStatusApi() = ConsentStatusApi(this)
/**
 * The caller's gaid, which may be null, is passed to the ConsentStatus constructor along with the
 * API model.
 */
internal fun ConsentStatusApi.toConsentStatus(gaid: String?) =
    ConsentStatus(this, gaid)
