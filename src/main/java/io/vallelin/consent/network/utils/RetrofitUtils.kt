package io.vallelin.consent.network.utils

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

import retrofit2.Response

/**
 * When the [Response] from making a request in Retrofit was successful, the response body is
 * not null and there is no error body, then [transform] is applied to the body. Otherwise, if the
 * error body looks like an [ErrorBody], a [NetworkException] holding it is thrown; if not, a
 * plain [Throwable] with the error body string is thrown.
 */
@Throws(Throwable::class)
fun <T, R> Response<T>.transformBody(
    transform: (T) -> R
) : R {
    val body = body()
    // The error body is read before the success check, so an IOException from reading it is thrown
    // even for successful responses.
    val errorString = errorStringBody()

    return if (isSuccessful && body != null && errorString == null) {
        body.let(transform)
    } else if (ErrorBody.isErrorBody(errorString)) {
        throw NetworkException(errorString)
    } else {
        // When there is no error text, a fixed message is used so the thrown Throwable still
        // carries a message.
        throw (errorString?.let { Throwable(it) } ?: Throwable("response.errorBody().string() was null"))
    }
}

@Throws(Throwable::class)
fun <T> Response<T>.toFlow(): Flow<T> {
    // transformBody runs here, when toFlow is called, so its exceptions are thrown to the caller
    // and not during collection.
    return flowOf(transformBody {
        it
    })
}

@Throws(IOException::class)
fun <T> Response<T>.errorStringBody(): String? {
    // This consumes the error body, so a second call cannot read the same text.
    return this.errorBody()?.string()
}
