/*
 * Holds a snapshot of one Wi-Fi access point from a platform ScanResult, as nullable fields
 * implementing WifiScanResultContract. The secondary constructor copies each field and uses null
 * for those the running SDK cannot supply. Channel width, center frequencies, and operator and
 * venue names need Android O, while both timestamps need JELLY_BEAN_MR1. The boot-relative
 * microsecond timestamp is kept alongside its conversion to epoch milliseconds.
 */
package io.vallelin.utils.android.wifi

import android.net.wifi.ScanResult
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
import android.os.Build.VERSION_CODES.O
import androidx.annotation.RequiresApi
import io.vallelin.utils.android.time.convertTimestampMicroSinceBootToUnixMillis
import io.vallelin.utils.core.wifi.WifiScanResultContract

/***************************************************************
 * Provides information about an AP presented in a scan result
 **************************************************************/
data class WifiScanResult(override val ssid: String?,
                          override val bssid: String?,
                          override val capabilities: String?,
                          override val channelWidth: Int?,
                          override val centerFreq0: Int?,
                          override val centerFreq1: Int?,
                          override val timestampMicroSecondsSinceBoot: Long?,
                          override val timestampMillis: Long?,
                          override val frequency: Int?,
                          override val level: Int?,
                          override val operatorFriendlyName:
                          CharSequence?,
                          override val venueName: CharSequence?)
    : WifiScanResultContract {

    /**
     * The LOLLIPOP requirement is above JELLY_BEAN_MR1, so for callers honouring it the timestamp
     * checks are true and only the O checks can give null. timestampMillis is computed here from
     * the clocks at construction time, not at scan time, so building the object later still gives
     * the same estimated instant only if the wall clock has not been changed since.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(scanResult: ScanResult)
            : this(ssid = scanResult.SSID,
                bssid = scanResult.BSSID,
                capabilities = scanResult.capabilities,
                channelWidth = if (SDK_INT >= O) scanResult.channelWidth else null,
                centerFreq0 = if (SDK_INT >= O) scanResult.centerFreq0 else null,
                centerFreq1 = if (SDK_INT >= O) scanResult.centerFreq1 else null,
                timestampMicroSecondsSinceBoot = if (SDK_INT >= JELLY_BEAN_MR1)
                    scanResult.timestamp
                else null,
                timestampMillis = if (SDK_INT >= JELLY_BEAN_MR1)
                    convertTimestampMicroSinceBootToUnixMillis(scanResult.timestamp)
                else null,
                frequency = scanResult.frequency,
                level = scanResult.level,
                operatorFriendlyName = if (SDK_INT >= O)
                    scanResult.operatorFriendlyName
                else null,
                venueName = if (SDK_INT >= O) scanResult.venueName else null)
}
