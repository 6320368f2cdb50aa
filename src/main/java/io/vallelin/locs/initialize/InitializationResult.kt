/*
 * Pairs descriptive info with an optional throwable, as ResultContract requires.
 */
package io.vallelin.locs.initialize

import io.vallelin.locs.annotations.Sources

@Sources
data class InitializationResult(
        override val info: String,
        override val throwable: Throwable?) : ResultContract
