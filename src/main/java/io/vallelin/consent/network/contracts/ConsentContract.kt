package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract

/**
 * Contains available "hooks" into the consent process
 *
 */
interface ConsentContract {



    /**
     * getCurrentJurisdictionInfo
     *
     *
     * Returns back the current user's jurisdiction.
     */

    suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult


    /**
     * getRecommendedUiInformation
     *
     * used to pull back information to hydrate the UI with specific fields
     * Returns back a list of recommended ui elements.
     */

    suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult


    /**
     * getUserConsentStatuses
     *
     * used to pull back all consent statuses
     */

    suspend fun getUserConsentStatuses(): ConsentStatusesResult


    /**
     *
     *
     * needsUserConsent()
     *
     *
     * used to determine whether the user still needs to consent for the given ui
     *
     */

    suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult


    /**
     *
     *
     * submitConsent
     *
     *
     * used to submit consent after a user has consented to an action (typically via UI)
     *
     */

    suspend fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType
    ): SubmitConsentResult




}
