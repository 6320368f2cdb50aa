package io.vallelin.consent.network.utils

import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator

import java.lang.reflect.Type

/**
 * Loops through the given map, and sends each type adapter to [GsonBuilder.registerTypeAdapter]
 */
fun GsonBuilder.registerTypeAdapterMap(map: Map<Type, Any>) : GsonBuilder {
    // Each entry is registered in turn, and the builder is returned so calls can be chained.
    map.entries.forEach { registerTypeAdapter(it.key, it.value) }
    return this
}

/**
 * Maps Types to their individual type adapters, to get around Java's type erasure.
 * Currently empty.
 */
fun provideConsentInterfacesAdapterMap() = mapOf<Type, Any>()

/**
 * Creates an instance creator that always returns the given [instance]
 */
fun <INTERFACE> provideInstanceCreator(instance: INTERFACE) = InstanceCreator<INTERFACE> { instance }
