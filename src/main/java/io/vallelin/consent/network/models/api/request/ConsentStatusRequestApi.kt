package io.vallelin.consent.network.models.api.request

import com.google.gson.annotations.SerializedName

/**
 * Service request body.
 *
 * @param gaid user's GAID
 */
internal data class ConsentStatusRequestApi(
    @SerializedName("gaid")
    val gaid: String
)
