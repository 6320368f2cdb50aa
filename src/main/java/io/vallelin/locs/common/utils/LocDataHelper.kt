/*
 * Collects device status for location records: the Wi-Fi SSID and BSSID, whether the active
 * connection is Wi-Fi, and the battery percentage. Every getter works through the application
 * context. The Wi-Fi and network getters run their queries inside tryCatchThrowable, which logs
 * any throwable so the preset fallback value is returned. No state is kept, so the calls are
 * independent and can be made in any order.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import io.vallelin.utils.logging.getXLog

object LocDataHelper {


    /**
     * Get WIFI SSID.
     *
     * @param context is of type [Context]
     * @return String
     */
    fun getWifiSSID(context: Context) : String {
        var ssid: String? = null

        tryCatchThrowable {
            val systemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (systemService != null) {
                ssid = systemService.connectionInfo.ssid
            }
        }

        // A null SSID from connectionInfo, a missing WifiManager or a thrown error all yield the
        // placeholder text.
        return ssid ?: "<unknown ssid>"
    }

    /**
     * Get WIFI BSSID.
     *
     * @param context is of type [Context]
     * @return String
     */
    fun getWifiBSSID(context: Context) : String {
        var bssid: String? = null

        tryCatchThrowable {
            val systemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (systemService != null) {
                bssid = systemService.connectionInfo.bssid
            }
        }

        return bssid ?: "<unknown bssid>"
    }


    /**
     * Get network type, "cell" unless another type can be determined.
     *
     * @param context is of type [Context]
     */
    fun getNetwork(context: Context) : String {
        // This default stays when the manager or active network is missing or the query throws, so
        // no connection also reports cell.
        var network = "cell"

        tryCatchThrowable {
            val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                network = "wifi"
            }
        }

        return network
    }



    /**
     * Method for getting battery level percentage.
     *
     * @param context [Context]
     * @return Int
     */
    fun getBatteryLevel(context: Context) : Int {
        try {
            val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Registering a null receiver for the sticky battery broadcast returns the last such
            // intent without subscribing anything, so nothing has to be unregistered.
            val batteryStatus = context.applicationContext.registerReceiver(null, iFilter)

            // With no sticky intent the method returns -1 at once.
            val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: return -1
            val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            // Float division keeps the fraction, so level 37 of scale 50 gives 74.0, which rounds
            // to 74.
            val percentage = (level / scale.toFloat()) * 100

            getXLog().d("percentage = $percentage")

            return Math.round(percentage)
        } catch (throwable: Throwable) {
            // After logging, control falls through to the -1 result.
            getXLog().e(throwable)
        }

        return -1
    }

}
