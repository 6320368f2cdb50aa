/*
 * Keeps one shared first-in, first-out queue of consent requests and sends them in order through a
 * caller-supplied action. Each public method is synchronized on the object and blocks in
 * runBlocking until its helper finishes. Processing retries the head request up to retryLimit
 * times. On success it dequeues the request and moves on; on failure it stops and leaves that
 * request at the head for a later call.
 */
package io.vallelin.consent.network.dispatcher

import java.util.Deque
import java.util.LinkedList

import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object ConsentDispatcher : ConsentQueueContract {

    /**
     * The head is always the next request to send, because processing only dequeues after a
     * successful send.
     */
    val queue: Deque<ConsentRequest>  = LinkedList()


    @Synchronized
    @Throws(InterruptedException::class)
    override fun addToQueue(consentRequest: ConsentRequest) {
        runBlocking {
            launch { addHelper(consentRequest) }
        }
    }


    private suspend fun addHelper(consentRequest: ConsentRequest) {
        queue.addLast(consentRequest)
    }


    @Synchronized
    @Throws(InterruptedException::class)
    override fun processAllRequestsInQueue(action: ConsentDispatcherContract, retryLimit: Int): Boolean {
        var result = false
        runBlocking {
            launch { result = processRequestsHelper(action, retryLimit) }
        }
        return result
    }


    private suspend fun processRequestsHelper(action: ConsentDispatcherContract, retryLimit: Int): Boolean {
        if (queue.isEmpty()){
            return true
        } else {
            while (queue.isEmpty().not()){
                val request = queue.peek()
                val result = execute(request, action, retryLimit)
                // A failed request is not removed, so later requests wait behind it and false is
                // returned at once.
                if (result){
                    queue.removeFirst()
                } else {
                    return false
                }
            }
            return true
        }
    }


    /**
     * Example: with retryLimit 3 and sends returning false, false, true, this returns true after
     * three calls; a retryLimit of 0 or less makes no call and returns false.
     */
    fun execute(consentRequest: ConsentRequest, action: ConsentDispatcherContract, retryLimit: Int): Boolean {

        var isFinished = false
        var it = 0

        while (isFinished.not() && it < retryLimit) {
            isFinished = action.sendOptChoice(consentRequest)
            it++
        }

        return isFinished
    }


    @Synchronized
    @Throws(InterruptedException::class)
    override fun removeFromQueue(consentRequest: ConsentRequest): Boolean {
        var result = false
        runBlocking {
            launch { result = removeHelper(consentRequest) }
        }
        return result
    }


    private suspend fun removeHelper(consentRequest: ConsentRequest): Boolean {
        // Removes only the first element equal to the request and returns false if none matches.
        return queue.remove(consentRequest)
    }

}
