/*
 * Adapts a Gson instance to the Serializer interface, turning objects into JSON and back.
 */
package io.vallelin.consent.network.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.vallelin.utils.core.serialization.Serializer

class GsonSerializer(val gson: Gson) : Serializer {

    override fun <T> deserialize(
        string: String,
        classType: Class<T>
    ): T = gson.fromJson(string, classType)

    override fun <T> serialize(instance: T, classType: Class<T>): String {

        // Gson serializes using the declared class type passed here, not the runtime class of
        // instance.
        val typeToken = TypeToken.get(classType)
        return gson.toJson(
            instance,
            typeToken.type
        )
    }
}
