package io.vallelin.locs.utils

import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.utils.logging.getXLog
import java.util.concurrent.TimeUnit

/**
 * Gets the device's IPv4 address and time ([Pair]).
 *
 * If any exceptions occur, the exception will be logged and
 * if [getIpv4AgeInMinutes] is greater than [maxIpv4AgeMinutes]
 * the default ipv4 and time will be provided (-1, -1L) ([Pair]),
 * otherwise the last stored ipv4 and time.
 *
 * @param maxIpv4AgeMinutes     [Int] of how old the ipv4 value can be
 * @param actionAfter           perform extra functionality after
 *                              retrieving IPv4 and time successfully. returns
 *                              type unit
 */
suspend fun Ipv4Repository.getIpv4AndTimeOrFallback(maxIpv4AgeMinutes: Int,
                                                    actionAfter: () -> Unit = {}
                                                    ): Pair<String, Long> {
    return runCatching {
        // actionAfter runs only after a successful fetch. If actionAfter throws, that failure also
        // takes the fallback path.
        getObservableClientIPV4AddressAndIPV4Time()
            .also { actionAfter() }
    }
        .onFailure {
            getXLog().w(it)

            // This return leaves the whole function, so getOrThrow is reached only on success and
            // never throws. Example: with a limit of 30, a stored value 45 minutes old gives
            // ("-1", -1L), while one 10 minutes old gives the stored pair.
            return if (getIpv4AgeInMinutes() > maxIpv4AgeMinutes) {
                provideDefaultIpv4AndTime()
            } else {
                getLastIpv4() to getLastIpv4Time()
            }
        }
        .getOrThrow()
}

/**
 * Compute the age of the IPv4 address in minutes ([Long])
 */
fun Ipv4Repository.getIpv4AgeInMinutes(currentTime: Long
                                       = System.currentTimeMillis()): Long {
    // toMinutes truncates, so 119,999 ms counts as 1 minute.
    return TimeUnit.MILLISECONDS.toMinutes(
        currentTime - this.getLastIpv4Time())
}


/**
 * Provide -1 as the IPv4 address and -1L as the time
 * ([Pair].first would be IPv4, [Pair].second is time)
 *
 * @return the default ipv4 address and default time in Pair
 */
fun Ipv4Repository.provideDefaultIpv4AndTime() =
    "-1" to -1L
