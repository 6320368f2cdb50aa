/*
 * Carries a network error as its raw body string, which is also the Throwable message. The
 * secondary constructors build that string by serializing an ErrorBody.
 */
package io.vallelin.consent.network.utils

data class NetworkException constructor(private val errorBodyString: String?): Throwable(
    errorBodyString
) {
    constructor(errorMessage: String, errorCode: Int) : this(
        ErrorBody(errorMessage, errorCode)
    )

    constructor(errorBody: ErrorBody) : this(
        gsonSerializer.serialize(errorBody, ErrorBody::class.java)
    )

    /**
     * Parsed on first read. A null string or a null parse result gives an empty ErrorBody.
     */
    val errorBody : ErrorBody by lazy {
        if (errorBodyString != null) {
            gsonSerializer.deserialize(errorBodyString, ErrorBody::class.java) ?: ErrorBody()
        } else {
            ErrorBody()
        }
    }
    val errorMessage: String? by lazy { errorBody.message }
    val errorCode: Int? by lazy { errorBody.errorCode }

    fun asNetworkErrorCodeOrNull(): NetworkErrorCode? {
        // Returns the first NetworkErrorCode whose errorCode matches, or null if none does.
        return NetworkErrorCode.values().find {
            it.errorCode == errorCode
        }
    }

}
