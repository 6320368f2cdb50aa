package io.vallelin.consent.network.contracts

/**
 * For easier, more concise consent use
 *
 */


interface ResultCallback<T> {

    /**
     * Receives the result object itself. Failure is reported inside it, not through a separate
     * method.
     */
    fun onResult(result: T)

}
