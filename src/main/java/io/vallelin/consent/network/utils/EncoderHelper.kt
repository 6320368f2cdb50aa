/*
 * Serializes a body of any class through the injected Serializer and wraps the resulting string,
 * with that serializer, in an EncEventBody.
 */
package io.vallelin.consent.network.utils

import io.vallelin.consent.network.models.api.EncEventBody
import io.vallelin.utils.core.serialization.Serializer

open class EncoderHelper(private val serializer: Serializer) {

    open fun <BODY> getEncodedEventBody(body: BODY, classType: Class<BODY>): EncEventBody {
        val serializedBody = serializer.serialize(body, classType)
        return EncEventBody(serializer, serializedBody)
    }
}
