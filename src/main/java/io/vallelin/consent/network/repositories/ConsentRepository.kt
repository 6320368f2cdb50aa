/*
 * Wraps ConsentApi so each call returns a Flow whose results are turned into result models, with
 * one Mutex per operation. getRecommendedUiInfo stores each mapped result in
 * cachedRecommendedUiInfo. getUserConsentStatuses drops statuses answered before
 * networkSettings.installationTime.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.api.ConsentApi
import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.specs.toConsentUpdateApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal open class ConsentRepository(
    override val networkSettings: ConsentNetworkSettings,
        override val retrofitConsentApi: RetrofitConsentApi,
        override val consentApi: ConsentApi = ConsentApi(retrofitConsentApi))
    : ConsentRepositoryContract {

    @Volatile
    override var cachedRecommendedUiInfo: RecommendedUiInfoResult? = null


    /**
     * Each mutex covers only one operation, so calls of different operations never wait on each
     * other.
     */
    private val getRecommendedUiInfoMutex = Mutex()
    private val getUserConsentStatusesMutex = Mutex()
    private val sendUserConsentMutex = Mutex()

    override suspend fun getRecommendedUiInfo(recommendedUiInfoRequest: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResult> {

        // The lock is held only while the flow is built; the map step below runs later, when the
        // caller collects the returned flow.
        getRecommendedUiInfoMutex.withLock {
            return consentApi.getRecommendedUiInfo(recommendedUiInfoRequest).map { api ->
                val result = RecommendedUiInfoResult(api, recommendedUiInfoRequest.geoData)
                cachedRecommendedUiInfo = result
                result
            }
        }

    }

    override suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResult> {
        getUserConsentStatusesMutex.withLock {
            return consentApi.getUserConsentStatuses(gaid).map { api ->
                /**
                 * Only keep consents responded to at or after the SDK installation time;
                 * consents without a response time are kept.
                 */
                val statuses = api.statuses?.filter {
                    // With installationTime 1000, a respondedAt of 1000 passes because 1000 > 999,
                    // and 999 is dropped; a null statuses list stays null.
                    it.respondedAt?.let { respondedAt -> respondedAt > networkSettings.installationTime - 1 }
                        ?: true
                }

                // The filtered list replaces statuses in a copy, and the gaid is carried alongside
                // it into the result.
                ConsentStatusesResult(api.copy(statuses = statuses), gaid)
            }
        }
    }

    override suspend fun sendUserConsent(consentUpdate: ConsentUpdate): Flow<Unit> {
        sendUserConsentMutex.withLock {
            return consentApi.sendUserConsent(consentUpdate.toConsentUpdateApi())
        }
    }

}
