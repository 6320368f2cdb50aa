/*
 * Mutable request settings whose defaults are a one-hour interval (60 * 60 * 1000 ms), zero
 * displacement and PRIORITY_NO_POWER. The nullable fields stay unset until they are assigned.
 */
package io.vallelin.location.base

data class XLocationRequest @JvmOverloads constructor(var interval: Long = 60 * 60 * 1000L,
                            var smallestDisplacement: Float = 0f,
                            var priority: Int = PRIORITY_NO_POWER,
                            var numUpdates: Int? = null,
                            var fastestInterval: Long? = null,
                            var expirationDuration: Long? = null,
                            var maxWaitTime: Long? = null) {

    companion object {

        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
        const val PRIORITY_LOW_POWER = 104
        const val PRIORITY_NO_POWER = 105

        /**
         * Starts from the defaults and applies block, so only the fields it assigns change; for
         * example, create { interval = 5000 } still has priority 105.
         */
        fun create(block: XLocationRequest.() -> Unit): XLocationRequest =
                XLocationRequest().apply(block)
    }

}
