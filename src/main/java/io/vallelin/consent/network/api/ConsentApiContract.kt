/*
 * Declares the flow-based consent operations that ConsentApi implements, and exposes the Retrofit
 * delegate so callers can still reach the raw calls.
 */
package io.vallelin.consent.network.api

import io.vallelin.consent.network.models.api.request.ConsentUpdateApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import kotlinx.coroutines.flow.Flow

interface ConsentApiContract {


    /**
     *
     *
     * Delegate allowing access to the underlying Retrofit calls.
     *
     *
     */

    val retrofitDelegate: RetrofitConsentApi


    suspend fun getRecommendedUiInfo(recommendedUiInfoRequest: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResponseApi>


    /**
     * The flow carries only Unit, so callers learn that the call finished but receive no response
     * fields.
     */
    suspend fun sendUserConsent(consentUpdateApi: ConsentUpdateApi): Flow<Unit>


    suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResponseApi>

}
