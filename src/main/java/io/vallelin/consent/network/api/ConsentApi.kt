/*
 * Adapts the Retrofit consent endpoints to coroutine flows. Each method runs the delegate's call
 * with execute(), passes the response to toFlow, then filters or maps what it emits. The suspend
 * signatures do not make the network work asynchronous: execute() is Retrofit's synchronous call,
 * so the caller's thread waits for each reply.
 */
package io.vallelin.consent.network.api

import io.vallelin.consent.network.models.api.request.ConsentStatusRequestApi
import io.vallelin.consent.network.models.api.request.ConsentUpdateApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import io.vallelin.consent.network.utils.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull

class ConsentApi(override val retrofitDelegate: RetrofitConsentApi)
    : ConsentApiContract {


    /**
     * filterNotNull drops any null emitted by toFlow, so collectors only see non-null response
     * models.
     */
    override suspend fun getRecommendedUiInfo(recommendedUiInfoRequest: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResponseApi> =
            retrofitDelegate.getRecommendedUiElements(recommendedUiInfoRequest).execute().toFlow().filterNotNull()


    /**
     * Emits [Unit] once the update call has completed.
     */

    override suspend fun sendUserConsent(consentUpdateApi: ConsentUpdateApi): Flow<Unit> =
            retrofitDelegate.sendUserConsent(consentUpdateApi).execute().toFlow().mapNotNull { }


    /**
     * The bare gaid is wrapped in a ConsentStatusRequestApi so it travels as the POST body.
     */
    override suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResponseApi> =
            retrofitDelegate.getUserConsentStatuses(ConsentStatusRequestApi(gaid)).execute().toFlow().filterNotNull()
}
