/*
 * Holds consent settings read from JSON with Gson: whether Geocoder may be used, two minimum
 * intervals in milliseconds between certain calls, and whether submitting an unchanged consent is
 * blocked. Every property has a default, so Kotlin generates a no-argument constructor and Gson
 * keeps these defaults for fields absent from the JSON.
 */
package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName

/**
 * ConsentConfig data class.
 */
data class ConsentConfig(

    /**
     * Enables/Disables the use of [android.location.Geocoder].
     *
     * @default false
     */
    @SerializedName(USE_GEOCODER_SERIALIZED_NAME)
    val useGeocoder: Boolean = false,

    @SerializedName(MIN_DURATION_REC_UI_ELEMENTS_CALL_MILLIS_SERIALIZED_NAME)
    val minDurationSinceRecUiElementsCallMillis: Long = HALF_SECOND_MILLIS,

    @SerializedName(MIN_DURATION_CONSENT_STATUSES_CALL_MILLIS_SERIALIZED_NAME)
    val minDurationSinceConsentStatusesCallMillis: Long = HALF_SECOND_MILLIS,

    @SerializedName(PREVENT_SUBMIT_SAME_CONSENT_SERIALIZED_NAME)
    val preventSubmitSameConsent: Boolean = true

) {

    companion object {
        /**
         * Shared default for both minimum-interval properties, so each waits at least 500 ms
         * unless the JSON overrides it.
         */
        private const val HALF_SECOND_MILLIS: Long = 500L

        // JSON field names
        private const val USE_GEOCODER_SERIALIZED_NAME = "useGeocoder"

        private const val MIN_DURATION_REC_UI_ELEMENTS_CALL_MILLIS_SERIALIZED_NAME =
            "minDurationSinceRecUiElementsCallMillis"

        private const val MIN_DURATION_CONSENT_STATUSES_CALL_MILLIS_SERIALIZED_NAME =
            "minDurationSinceConsentStatusesCallMillis"

        private const val PREVENT_SUBMIT_SAME_CONSENT_SERIALIZED_NAME = "preventSubmitSameConsent"
    }

}
