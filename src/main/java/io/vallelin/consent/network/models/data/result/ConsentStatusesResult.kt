package io.vallelin.consent.network.models.data.result

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.specs.ConsentStatusesResultContract
import io.vallelin.consent.network.models.specs.toConsentStatus

/**
 * The data class that wraps the response object for a successful call to the get consent
 * statuses API, [ConsentStatusesResponseApi], and reformats them into a list of the [ConsentStatus]
 * model (see [ConsentStatusesResultContract]).
 *
 * @property [statuses] The mapped [ConsentStatus] objects.
 * @property [gaid] The user's GAID (Google Advertising Identifier).
 * @property [throwable] Optional throwable (null is default).
 * @property [infoMessage] The information message.
 *
 * @constructor This is a secondary constructor that takes a [ConsentStatusesResponseApi] object
 * and the [gaid] string as parameters, and sets the [statuses] by mapping each consent status
 * [io.vallelin.consent.network.models.api.ConsentStatusApi] to a [ConsentStatus] data object.
 * @see [ConsentStatusesResponseApi]
 * @see [ConsentStatusesResultContract].
 */
internal data class ConsentStatusesResult(
    @SerializedName("statuses")
    override val statuses: List<ConsentStatus>?,
    override val gaid: String?,
    override val throwable: Throwable? = null,
    override val infoMessage: String
) : ConsentStatusesResultContract {

    /**
     * Builds a success result from an API response. Each status is mapped with the same gaid. If
     * the response has no status list, statuses stays null rather than becoming an empty list. The
     * throwable is always null here, and the message is fixed.
     */
    constructor(
        consentStatusResponseApi: ConsentStatusesResponseApi, gaid: String?
    ) : this(
        consentStatusResponseApi.statuses?.map { it.toConsentStatus(gaid) },
        gaid,
        null,
        "Successfully retrieved consent statuses from API."
    )
}
