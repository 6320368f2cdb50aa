/*
 * Reports the SDK version string for a given ad network, or null when it cannot be determined. It
 * first asks SupportedNetworks whether an SDK exists for the network, then either queries that
 * network's SDK or returns a fixed string. Any throwable raised along the way is logged at error
 * level and turns into a null result.
 */
package com.taltator.addapptr

import android.util.Log
import com.amazon.device.ads.AdRegistration
import com.applovin.sdk.AppLovinSdk
import com.appnexus.opensdk.SDKSettings
import com.google.android.gms.ads.MobileAds
import com.huawei.hms.ads.HwAds
import com.inmobi.sdk.InMobiSdk
import com.taltator.addapptr.internal.SupportedNetworks
import com.taltator.addapptr.internal.module.Logger
import com.ironsource.mediationsdk.utils.IronSourceUtils
import com.ogury.sdk.Ogury
import com.melnoto.sdk.RTBSDKManager
import java.util.Locale
import tv.teads.sdk.TeadsSDK

object AdNetworkUtils {

    fun getSDKVersionName(adNetwork: AdNetwork): String? {
        // Networks without an SDK return null here, before any SDK class in the when below is
        // touched.
        if (!SupportedNetworks.hasSDKForNetwork(adNetwork)) {
            return null
        }
        return try {
            // The when is an expression with no else branch, so every AdNetwork constant needs a
            // branch here; several networks share one SDK's version.
            when (adNetwork) {
                AdNetwork.ADMOB, AdNetwork.RTB2, AdNetwork.DFP, AdNetwork.DFPDIRECT -> {
                    val info = MobileAds.getVersion()
                    // Locale.US keeps the digits ASCII whatever the device locale; for example,
                    // major 23, minor 1 and micro 0 give "23.1.0".
                    String.format(Locale.US, "%d.%d.%d", info.majorVersion, info.minorVersion, info.microVersion)
                }
                // Takes the third dash-separated part, so "a-b-c-d" gives "c"; a string with fewer
                // than three parts gives null.
                AdNetwork.AMAZONHB -> AdRegistration.getVersion().split('-')
                    .let { if (it.size >= 3) it[2] else null }
                AdNetwork.APPLOVIN -> AppLovinSdk.VERSION
                AdNetwork.APPNEXUS -> SDKSettings.getSDKVersion()
                AdNetwork.EMPTY -> null
                // Here and in the other literal branches, the version is a fixed string rather
                // than one read from the SDK.
                AdNetwork.FACEBOOK -> "6.20.0"
                AdNetwork.FEEDAD -> "1.7.1"
                AdNetwork.HUAWEI -> HwAds.getSDKVersion()
                AdNetwork.INMOBI -> InMobiSdk.getVersion()
                AdNetwork.IRONSOURCENEW -> IronSourceUtils.getSDKVersion()
                AdNetwork.MINTEGRAL -> "16.9.81"
                AdNetwork.KIDOZ -> "10.0.4"
                AdNetwork.OGURY -> Ogury.getSdkVersion()
                AdNetwork.PUBNATIVE -> "3.6.1"
                AdNetwork.SMARTAD, AdNetwork.SMARTADSERVERDIRECT -> "8.5.2"
                AdNetwork.TAPPX -> "4.1.13"
                AdNetwork.TEADS -> TeadsSDK.getSdkVersion()
                AdNetwork.UNITY -> "4.15.1"
                AdNetwork.YOC -> "4.1.3"
                AdNetwork.VUNGLE2 -> "7.5.0"
                AdNetwork.GRAVITERTB, AdNetwork.ADMOBBIDDING, AdNetwork.METABIDDING -> RTBSDKManager.getSdkVersion()
                AdNetwork.SUPERAWESOME -> "9.4.0"
                AdNetwork.DISPLAYIO -> "5.5.2"
            }
        } catch (e: Throwable) {
            // Logging is skipped when error level is disabled, but null is returned either way.
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(Log.ERROR, Logger.formatMessage(this, "Error checking network SDK version for $adNetwork"), e)
            }
            null
        }
    }
}
