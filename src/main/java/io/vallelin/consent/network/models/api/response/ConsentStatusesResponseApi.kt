/*
 * Gson-mapped response body holding a possibly null list of consent status records, exposed
 * through its contract interface.
 */
package io.vallelin.consent.network.models.api.response

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.specs.ConsentStatusesResponseApiContract

data class ConsentStatusesResponseApi(

        @SerializedName("statuses")
        override val statuses: List<ConsentStatusApi>?

) : ConsentStatusesResponseApiContract
