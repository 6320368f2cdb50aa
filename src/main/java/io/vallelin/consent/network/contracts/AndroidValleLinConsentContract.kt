package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract

/**
 * Callback form of ConsentContract: each method delivers its result through a ResultCallback
 * instead of suspending. coroutines exposes the suspend versions. Keep both interfaces in step
 * when adding or changing an operation.
 */
interface AndroidValleLinConsentContract {


    /////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// PUBLIC METHODS ///////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////

    /** access the coroutine variants of these operations here
     */
    val coroutines: ConsentContract


    /**
     * getCurrentJurisdictionInfo
     *
     *
     * Returns back the current user's jurisdiction.
     */

    fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>)


    /**
     *
     * getRecommendedUiInfo
     *
     *
     * used to pull back information to hydrate the UI with specific fields
     * Returns back a list of recommended ui elements.
     */

    fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>)


    /**
     *
     *
     * getUserConsentStatuses
     *
     *
     * used to pull back all consent statuses
     */

    fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>)


    /**
     *
     *
     * needsUserConsent()
     *
     *
     * used to determine whether the user still needs to consent for the given ui
     *
     */

    fun needsUserConsent(
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    )



    /**
     *
     *
     * submitConsent
     *
     *
     * used to submit consent after a user has consented to an action (typically via UI)
     *
     */


    fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    )

}
