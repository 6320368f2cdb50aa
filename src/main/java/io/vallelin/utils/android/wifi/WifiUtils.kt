package io.vallelin.utils.android.wifi

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import io.vallelin.utils.android.is17AndAbove
import io.vallelin.utils.android.is26AndAbove
import io.vallelin.utils.android.time.convertTimestampMicroSinceBootToUnixMillis

fun provideWifiManager(context: Context): WifiManager? =
    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?

fun ScanResult.isConnected(wifiManager: WifiManager): Boolean =
    wifiManager.connectionInfo.bssid == this.BSSID

/**
 * Only the first entry of configuredNetworks is compared with this BSSID.
 */
fun ScanResult.isDisconnected(wifiManager: WifiManager): Boolean =
    wifiManager.configuredNetworks.map { it.BSSID }.firstOrNull() == this.BSSID

/**
 * The platform fields are Java types that may be null, so these expose them as nullable.
 */
fun ScanResult.SSIDOrNull(): String? = SSID
fun ScanResult.BSSIDOrNull(): String? = BSSID    // MAC address of AP
fun ScanResult.capabilitiesOrNull(): String? = capabilities  // Describe authentication, cipher key, etc.

/**
 * Null below API 26, where this field is not read.
 */
fun ScanResult.channelWidthOrNull(): Int? =
    if (is26AndAbove) channelWidth else null

/** Center frequency, available on API 26 and above. */
fun ScanResult.centerFreq0OrNull(): Int? =
    if (is26AndAbove) centerFreq0 else null

/** Center frequency of a second segment, available on API 26 and above. */
fun ScanResult.centerFreq1OrNull(): Int? =
    if (is26AndAbove) centerFreq1 else null

/** Timestamp in microseconds (since boot) when this result was last seen. */
fun ScanResult.timestampMicroSecondsSinceBootOrNull(): Long? =
    if (is17AndAbove) this.timestamp else null

/** Timestamp in unix millis when this result was last seen. */
fun ScanResult.timestampInMillisOrNull(): Long? =
    if (is17AndAbove) convertTimestampMicroSinceBootToUnixMillis(this.timestamp) else null

/** Operator friendly name of an AP, available on API 26 and above. */
fun ScanResult.operatorFriendlyNameOrNull(): CharSequence? =
    if (is26AndAbove) operatorFriendlyName else null

/** Name of the venue, available on API 26 and above. */
fun ScanResult.venueNameOrNull(): CharSequence? =
    if (is26AndAbove) venueName else null

/**
 * Each OrDefault gives defaultValue wherever the matching OrNull gives null, including below its
 * API gate.
 */
fun ScanResult.SSIDOrDefault(defaultValue: String): String = SSIDOrNull() ?: defaultValue
fun ScanResult.BSSIDOrDefault(defaultValue: String): String = BSSIDOrNull() ?: defaultValue
fun ScanResult.capabilitiesOrDefault(defaultValue: String): String = capabilitiesOrNull() ?: defaultValue
fun ScanResult.channelWidthOrDefault(defaultValue: Int): Int = channelWidthOrNull() ?: defaultValue
fun ScanResult.centerFreq0OrDefault(defaultValue: Int): Int = centerFreq0OrNull() ?: defaultValue
fun ScanResult.centerFreq1OrDefault(defaultValue: Int): Int = centerFreq1OrNull() ?: defaultValue
fun ScanResult.timestampMicroSecondsSinceBootOrDefault(defaultValue: Long): Long = timestampMicroSecondsSinceBootOrNull() ?: defaultValue
fun ScanResult.timestampInMillisOrDefault(defaultValue: Long): Long = timestampInMillisOrNull() ?: defaultValue
fun ScanResult.operatorFriendlyNameOrDefault(defaultValue: CharSequence): CharSequence = operatorFriendlyNameOrNull() ?: defaultValue
fun ScanResult.venueNameOrDefault(defaultValue: CharSequence): CharSequence = venueNameOrNull() ?: defaultValue
