/*
 * One call sends a consent request; true means it was delivered.
 */
package io.vallelin.consent.network.dispatcher

interface ConsentDispatcherContract {

    fun sendOptChoice(consentRequest: ConsentRequest): Boolean

}
