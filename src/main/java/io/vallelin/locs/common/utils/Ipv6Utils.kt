/*
 * Scans every network interface for an address string that the validator accepts as IPv6 and keeps
 * it in a volatile field shared across threads. Any failure during the scan is logged and yields
 * null.
 */
package io.vallelin.locs.common.utils

import io.vallelin.locs.inet.MyInetAddressValidator
import io.vallelin.utils.logging.xLog
import java.net.NetworkInterface
import java.util.Locale

/*
 * Caches the first non-loopback IPv6 address; forceRefresh reads it again
 */
object Ipv6Utils {

    @Volatile private var ipv6: String? = null

    fun ipv6Address(forceRefresh: Boolean = false) =
            if (forceRefresh) initialize().also { ipv6 = it }
            else
                ipv6 ?: synchronized(this) {
                    ipv6 ?: initialize().also {
                        ipv6 = it
                    }
                }

    private fun initialize(): String? {
        return retrieveIpv6Address()
    }

    fun retrieveIpv6Address(): String? {
        try {
            return NetworkInterface.getNetworkInterfaces()
                    .toList()
                    .flatMap {
                        it.inetAddresses.toList()
                    }
                    .filter {
                        !it.isLoopbackAddress
                    }
                    .map {
                        // Upper-casing happens before the scope is cut, so "fe80::1%wlan0" becomes
                        // "FE80::1%WLAN0" and then "FE80::1".
                        it.hostAddress.toUpperCase(Locale.getDefault())
                    }
                    .map { ipv6Addres ->
                        ipv6Addres.substringBefore("%") // Remove scope suffix (if ipv6 is scoped)
                    }
                    .firstOrNull {
                        isIpv6Valid(it)
                    }
        } catch (throwable: Throwable) {
            xLog.w(throwable)
        }
        return null
    }

    fun isIpv6Valid(ipv6Address: String?): Boolean =
            ipv6Address != null && MyInetAddressValidator.getInstance().isValidInet6Address(ipv6Address)
}
