package io.vallelin.locs.service

/** Implementation needs to be added at SDK side that lists the SDK version in use. **/
interface SdkVersionServiceContract {

    /**
     * When multiple implementations of [SdkVersionServiceContract] are available
     * this value can be used to ensure which implementation is used inside of SDK
     */
    enum class Type {
        /**
         * Reserved for the built-in SdkVersionService; a loaded implementation with this type
         * makes the adapter throw.
         */
        LIB,
        /**
         * At most one loaded implementation may use this type.
         */
        SDK
    }

    val sdkVersion: String

    val type: Type
}

/**
 * An empty iterable gives 0.
 */
fun Iterable<SdkVersionServiceContract>.total(type: SdkVersionServiceContract.Type): Int {
    return count { it.type == type }
}

fun Iterable<SdkVersionServiceContract>.totalSdk(): Int {
    return total(type = SdkVersionServiceContract.Type.SDK)
}

fun Iterable<SdkVersionServiceContract>.totalLib(): Int {
    return total(type = SdkVersionServiceContract.Type.LIB)
}
