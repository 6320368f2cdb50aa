/*
 * Holds an initialization status with descriptive info and any error raised while reading it; a
 * null error counts as a successful retrieval.
 */
package io.vallelin.locs.initialize

data class GetInitializationStatus(
        val status: Status,
        val info: String,
        val errorWhenRetrievingStatus: Throwable?) {

    enum class Status {
        INITIALIZED,
        NOT_INITIALIZED,
        UNKNOWN
    }

    val successfullyRetrievedStatus: Boolean
        get() = (errorWhenRetrievingStatus == null)

    val failedToRetrieveStatus: Boolean
        get() = (!successfullyRetrievedStatus)
}
