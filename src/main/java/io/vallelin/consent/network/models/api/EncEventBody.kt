/*
 * Wraps an event's JSON text as a Base64 string in a single "data" field, encoded once at
 * construction, and turns the wrapper back into JSON through the injected serializer, which is
 * transient.
 */
package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.logging.xLog
import io.vallelin.utils.core.serialization.Serializer
import io.vallelin.utils.core.setup.Utilities
import java.io.Serializable

class EncEventBody(
    @Transient val serializer: Serializer,
    eventBodyJsonString: String
) : Serializable {

    @SerializedName(value = "data")
    var data: String? =
            Utilities.get().base64Contract.encodeToBase64(eventBodyJsonString)


    init {
        xLog.i("data = $data")
    }

    /**
     * Serializes this instance of [EncEventBody] into a JSON-String.
     *
     * @returns this instance of [EncEventBody] into a JSON-String.
     */
    fun asJsonString(): String? = try {
        serializer.serialize(this, EncEventBody::class.java)

    } catch (throwable: Throwable) {
        // Any serialization failure is logged, and the caller gets null instead of an exception.
        xLog.w(throwable)
        null
    }
}
