/*
 * Success means no throwable is set, and infoMessage is required for either outcome.
 */
package io.vallelin.consent.network.contracts

interface ConsentResultContract {


    val isNotSuccessful: Boolean
        get() = isSuccessful.not()

    val isSuccessful: Boolean
        get() = throwable == null


    val infoMessage: String

    val throwable: Throwable?


}
