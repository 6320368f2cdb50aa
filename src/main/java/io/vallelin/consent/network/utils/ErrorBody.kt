/*
 * Holds the message and errorCode of a network error, which Gson reads from those JSON keys.
 */
package io.vallelin.consent.network.utils

import com.google.gson.annotations.SerializedName

data class ErrorBody(

    @SerializedName("message")
    override val message: String? = null,

    @SerializedName("errorCode")
    override val errorCode: Int? = null
) : NetworkErrorContract {

    companion object {
        /**
         * Only checks substrings, so any text naming both keys passes, even if it is not JSON. A
         * null string gives false.
         */
        fun isErrorBody(errorBodyString: String?): Boolean =
            errorBodyString != null &&
                    errorBodyString.contains("message") &&
                    errorBodyString.contains("errorCode")
    }
}
