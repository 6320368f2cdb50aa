/*
 * Answers connectivity questions about Wi-Fi, roaming and metering from the system
 * ConnectivityManager. A missing manager counts as not connected and not metered, but as roaming.
 * isConnectedToWiFiAndNotRoaming combines the Wi-Fi check with a roaming check on the active
 * network, and its Safely variant turns a SecurityException from those reads into false.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import io.vallelin.utils.logging.xLog

object ConnMngrHelper {

    fun isNotConnectedThroughWifi(context: Context) = !isConnectedThroughWifi(context)

    fun isConnectedToWiFiAndNotRoamingSafely(context: Context): Boolean {
        return try {
            isConnectedToWiFiAndNotRoaming(context)
        } catch (exception: SecurityException) {
            xLog.w(exception)
            false
        }
    }

    fun isConnectedToWiFiAndNotRoaming(context: Context): Boolean {
        val isConnectedThroughWifi = isConnectedThroughWifi(context)
        // Both checks must pass, and roaming defaults to true when there is no active network, so
        // with no active network the result is false.
        return isConnectedNetworkNotRoaming(context) && isConnectedThroughWifi
    }

    fun provideConnectionManager(context: Context): ConnectivityManager? =
            context.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    fun isConnectedThroughWifi(context: Context): Boolean {
        val connection = provideConnectionManager(context)
        var wifi: NetworkInfo? = null

        connection?.let {
            // On newer releases every network is scanned and the last one of Wi-Fi type wins;
            // older releases ask for the Wi-Fi network by type directly.
            if (isLollipopAndAbove()) {
                connection.allNetworks.forEach { network ->
                    network?.apply {
                        val networkInfo = connection.getNetworkInfo(this)

                        if (networkInfo?.type == ConnectivityManager.TYPE_WIFI)
                            wifi = networkInfo

                    }
                }
            }
            else
                wifi = connection.getNetworkInfo(ConnectivityManager.TYPE_WIFI)

            return isWifiNetworkValid(wifi)
        }
        return false
    }

    fun isActiveNetworkMetered(context: Context) =
            provideConnectionManager(context)?.isActiveNetworkMetered ?: false

    /**
     * A network counts only if it is available, connected and not roaming.
     */
    fun isWifiNetworkValid(networkInfo: NetworkInfo?): Boolean =
            networkInfo?.let { network ->
                network.isAvailable && network.isConnected && !network.isRoaming
            } ?: false

    fun isConnectedNetworkNotRoaming(context: Context) = !isConnectedNetworkRoaming(context)

    fun isConnectedNetworkRoaming(context: Context): Boolean {
        val connMngr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connMngr?.activeNetworkInfo?.isRoaming ?: true
    }

}
