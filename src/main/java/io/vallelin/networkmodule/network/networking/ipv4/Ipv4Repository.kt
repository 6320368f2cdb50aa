/*
 * Keeps the client's public IPv4 address in shared preferences, together with the time it was
 * saved, and fetches a new one from Ipv4Api once the saved entry is older than
 * networkSettings.maxIpv4AgeMinutes. The Rx entry point blocks the calling thread while it
 * fetches. The suspend entry point turns the Rx callback into a coroutine resume. Both check
 * freshness first and store only addresses the validator accepts.
 */
package io.vallelin.networkmodule.network.networking.ipv4

import io.vallelin.networkmodule.core.logging.javaLog
import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.utils.core.inet.MyInetAddressValidator
import io.vallelin.utils.core.persistence.SharedPreferences
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class Ipv4Repository constructor(
    val sharedPreferences: SharedPreferences,
    val ipv4Api: Ipv4Api,
    val myInetAddressValidator: MyInetAddressValidator,
    val networkSettings: NetworkSettings
) {

    /**
     *  Single observable of the client's public IPv4 address. Returns the cached
     *  address while it is still fresh, otherwise fetches it and caches a valid result.
     */

    fun getObservableClientIPV4Address(currentTime: Long = System.currentTimeMillis(),
                                              observeOn: Scheduler = Schedulers.newThread(),
                                              subscribeOn: Scheduler = Schedulers.newThread()) : Observable<String> {

        // Read before the freshness check so that a failed or rejected fetch still returns the
        // earlier cached address, or "-1" if none was ever saved.
        var ipv4 = getLastIpv4()

        if (isCachedV4TimeValid()) {
            return Observable.just(ipv4)
        }

        // blockingSubscribe holds the caller until the API finishes; errors are only logged, so
        // they never reach the returned observable.
        ipv4Api.getIpv4Address().observeOn(observeOn).subscribeOn(subscribeOn)
            .blockingSubscribe(
                {
                    if (isValidIpv4(it)) {
                        saveIPV4(it, currentTime)
                        ipv4 = it
                    }
                },
                { javaLog.w(it) }
            )


        return Observable.just(ipv4)
    }

    suspend fun getObservableClientIPV4AddressAndIPV4Time(currentTime: Long = System.currentTimeMillis(),
                                                          ignoreException: Boolean = false)
            : Pair<String, Long> {

        if (isCachedV4TimeValid()) {
            return Pair(getLastIpv4(), getLastIpv4Time(currentTime))
        }

        // Throws on API failure unless ignoreException is set; then the cached value comes back
        // and, if valid, is saved again with currentTime as a new timestamp.
        val ipv4 = getIpv4Address(ignoreException)

        // An address the validator rejects is still returned to the caller, just not cached.
        if (isValidIpv4(ipv4)) {
            saveIPV4(ipv4, currentTime)
        }

        // After a save this equals currentTime; otherwise it is the older stored time, or
        // currentTime if no time was ever stored.
        val ipv4Time = getLastIpv4Time(currentTime)

        return Pair(ipv4, ipv4Time)
    }

    suspend fun getIpv4Address(ignoreException: Boolean) : String {
        return suspendCoroutine { continuation ->
             ipv4Api.getIpv4Address()
                 .observeOn(Schedulers.newThread())
                 .subscribeOn(Schedulers.newThread())
                 .subscribe({
                     continuation.resume(it)
                 }, {
                     javaLog.w(it)
                     // Swallowing the error here makes the suspend call return the cached address
                     // instead of throwing.
                     if (ignoreException) continuation.resume(getLastIpv4())
                     else continuation.resumeWithException(it)
                 })
        }
    }

    fun saveIPV4(ipv4: String, time: Long) {
        val editor = sharedPreferences.edit()
        editor.putString("key:v4", ipv4)
        editor.putLong("key:last_v4_saved", time)
        editor.commit()
    }

    fun getLastIpv4(defaultValue: String = "-1"): String {
        return sharedPreferences.getString("key:v4", defaultValue) ?: defaultValue
    }

    fun getLastIpv4Time(defaultValue: Long = 0L): Long {
        return sharedPreferences.getLong("key:last_v4_saved", defaultValue)
    }

    fun isCachedV4TimeValid() : Boolean {
        val currentTime = System.currentTimeMillis()
        val time = getLastIpv4Time(0L)
        // Zero means never saved. With maxIpv4AgeMinutes = 10 the limit is 600 s, so an entry
        // saved 599,999 ms ago (599 s) is still fresh. This uses the system clock, not the
        // caller's currentTime.
        if(time != 0L && TimeUnit.MILLISECONDS.toSeconds(currentTime - time) < TimeUnit.MINUTES.toSeconds(networkSettings.maxIpv4AgeMinutes)) {
            return true
        }
        return false
    }

    fun isValidIpv4(url: String): Boolean {
        return myInetAddressValidator.isValid(url)
    }

}
