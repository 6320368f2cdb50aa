package io.vallelin.consent.network.api

import io.vallelin.consent.network.models.api.request.ConsentStatusRequestApi
import io.vallelin.consent.network.models.api.request.ConsentUpdateApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface containing the consent endpoint definitions.
 *
 * Accessed through [ConsentApiContract.retrofitDelegate].
 */
interface RetrofitConsentApi {


    /**
     * Paths without a leading slash resolve relative to the Retrofit base URL. Keep them that way
     * unless the base URL changes too.
     */
    @POST("consent/ui-elements")
    fun getRecommendedUiElements(
        @Body recommendedUiInfoRequest: RecommendedUiInfoRequest
    ): Call<RecommendedUiInfoResponseApi>



    /**
     * The declared body type is Unit, so any reply body, empty or not JSON, is read as completion.
     */
    @POST("consent/update")
    fun sendUserConsent(
        @Body consentUpdateApi: ConsentUpdateApi
    ): Call<Unit>




    /**
     * The request object carries the gaid in the body.
     */
    @POST("consent/status")
    fun getUserConsentStatuses(
        @Body consentStatusRequestApi: ConsentStatusRequestApi
    ): Call<ConsentStatusesResponseApi>

}
