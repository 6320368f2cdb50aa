/*
 * Defines the consent repository operations, each returning a Flow, together with the settings and
 * API objects they use. Because ConsentRepositoryCached both implements this contract and holds
 * another implementation as its delegate, caching layers can wrap a plain repository
 * transparently.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.api.ConsentApi
import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import kotlinx.coroutines.flow.Flow

interface ConsentRepositoryContract {
    suspend fun getRecommendedUiInfo(recommendedUiInfoRequest: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResult>

    suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResult>

    suspend fun sendUserConsent(consentUpdate: ConsentUpdate): Flow<Unit>

    /**
     * Mutable so that wrappers can read and write it through the contract, as the cached
     * repository does by forwarding it.
     */
    var cachedRecommendedUiInfo: RecommendedUiInfoResult?

    val networkSettings: ConsentNetworkSettings

    val retrofitConsentApi: RetrofitConsentApi

    val consentApi: ConsentApi
}
