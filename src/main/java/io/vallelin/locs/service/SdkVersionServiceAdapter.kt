/*
 * Lazily picks the version provider once: loads every SdkVersionServiceContract implementation
 * through ServiceLoader, rejects invalid sets, and returns the single SDK-typed one or the
 * SdkVersionService fallback.
 */
package io.vallelin.locs.service

import java.util.ServiceLoader

object SdkVersionServiceAdapter {

    val sdkVersionService: SdkVersionServiceContract by lazy {

        val services = ServiceLoader.load(SdkVersionServiceContract::class.java, SdkVersionServiceContract::class.java.classLoader)

        // Throws if any loaded implementation is LIB or more than one is SDK; since lazy keeps no
        // value when its initializer throws, the next access runs the check again.
        ensureTotalCopiesOfType(services)

        val type = SdkVersionServiceContract.Type.SDK

        // With no SDK implementation loaded, find returns null and the LIB fallback is built.
        services.find { it.type == type } ?: SdkVersionService()
    }


    /**
     * Ensures no loaded implementation has type == [SdkVersionServiceContract.Type.LIB]
     * and not more than 1 has type == [SdkVersionServiceContract.Type.SDK]
     */
    fun ensureTotalCopiesOfType(services: ServiceLoader<SdkVersionServiceContract>) {

        if (services.totalLib() > 0) {
            throw ServiceLoaderException("You can't implement SdkVersionServiceContract with type = LIB")
        }

        if (services.totalSdk() > 1) {
            throw ServiceLoaderException("You can't implement more than 1 SdkVersionServiceContract with type = SDK")
        }
    }

    /**
     * Extends Throwable rather than Exception, so catch (e: Exception) does not catch it.
     */
    class ServiceLoaderException(message: String): Throwable(message)
}
