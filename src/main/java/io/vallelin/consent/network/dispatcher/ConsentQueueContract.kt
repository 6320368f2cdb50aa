/*
 * Queue operations for consent requests; processing retries each request up to retryLimit times
 * (100 by default) and reports whether every request was sent.
 */
package io.vallelin.consent.network.dispatcher

interface ConsentQueueContract {

    @Throws(InterruptedException::class)
    fun addToQueue(consentRequest: ConsentRequest)
    @Throws(InterruptedException::class)
    fun processAllRequestsInQueue(action: ConsentDispatcherContract, retryLimit: Int = 100): Boolean
    @Throws(InterruptedException::class)
    fun removeFromQueue(consentRequest: ConsentRequest): Boolean

}
