/*
 * Fallback version provider with type LIB, used when no SDK-typed implementation is loaded.
 */
package io.vallelin.locs.service

class SdkVersionService: SdkVersionServiceContract {

    override val type: SdkVersionServiceContract.Type =
            SdkVersionServiceContract.Type.LIB

    override val sdkVersion: String = "2.5.9-RC18-lib"
}
