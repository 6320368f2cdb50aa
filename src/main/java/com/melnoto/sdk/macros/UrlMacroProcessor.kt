/*
 * Builds a client user-agent string once per instance and fills bracketed macro tokens in ad URLs
 * with ad-ID, user-agent, server-side and location values. The client user agent is fixed when the
 * instance is created. replaceMacros reads the advertising-ID provider, the http.agent system
 * property and the location provider on each call, so each result reflects their state at that
 * moment.
 */
package com.melnoto.sdk.macros

import android.text.TextUtils
import com.melnoto.sdk.RTBSDKManager
import com.melnoto.sdk.advertising.AdvertisingIdProvider
import com.melnoto.sdk.location.LocationProvider
import com.melnoto.sdk.utils.UserAgentUtils
import java.util.Locale

class UrlMacroProcessor {

    /**
     * Computed once at construction. replaceMacros asserts it non-null, so a null from normalize
     * makes every later replaceMacros call throw.
     */
    val userAgent = createUserAgent()
    private fun createUserAgent(): String? {

        val sdkVersion = RTBSDKManager.getSdkVersion()
        // The SDK version appears twice: version 1.2 gives "examplevendor/1.2 gravite_rtbsdk/1.2"
        // before normalization.
        val userAgent = String.format(
            Locale.ENGLISH,
            "%s/%s %s/%s",
            CLIENT_NAME,
            sdkVersion,
            SDK_NAME,
            sdkVersion
        )

        return UserAgentUtils.normalize(userAgent)
    }

    fun replaceMacros(url: String): String {
        // Limited ad tracking takes precedence and gives "-2". Otherwise a null or empty
        // advertising ID becomes "-1".
        val ifaValue: String
        if (AdvertisingIdProvider.isLimitAdTrackingEnabled()) {
            ifaValue = "-2"
        } else {
            val tmpValue: String? = AdvertisingIdProvider.getAdvertisingId()
            ifaValue = if (TextUtils.isEmpty(tmpValue)) "-1" else tmpValue!!
        }
        val ifaTypeValue = if (AdvertisingIdProvider.isLimitAdTrackingEnabled()) "-2" else "aaid"
        val externalUserAgent = System.getProperty("http.agent")!!

        // String.replace substitutes every occurrence of each token. "[IFA]" is not a substring of
        // "[IFATYPE]", so replacing [IFA] first leaves [IFATYPE] intact.
        return url
            .replace(MACRO_IFA, ifaValue)
            .replace(MACRO_IFA_TYPE, ifaTypeValue)
            .replace(MACRO_CLIENT_UA, userAgent!!)
            .replace(MACRO_DEVICE_UA, externalUserAgent)
            .replace(MACRO_SERVER_SIDE, "0")
            .replace(MACRO_LAT_LONG, getLocation())
    }

    /**
     * Returns "-1" when no location is known. Otherwise it formats both coordinates to two
     * decimals with a dot separator under Locale.ENGLISH, so 52.5163 and 13.3777 give
     * "52.52,13.38".
     */
    private fun getLocation(): String {
        if (LocationProvider.getLocation() == null) {
            return "-1"
        }
        return String.format(
            Locale.ENGLISH,
            "%.2f,%.2f",
            LocationProvider.getLocation()?.latitude?.toFloat(),
            LocationProvider.getLocation()?.longitude?.toFloat()
        )
    }

    companion object {
        private const val SDK_NAME = "gravite_rtbsdk"

        private const val MACRO_SERVER_SIDE = "[SERVERSIDE]"
        private const val MACRO_DEVICE_UA = "[DEVICEUA]"
        private const val MACRO_IFA_TYPE = "[IFATYPE]"
        private const val MACRO_IFA = "[IFA]"
        private const val MACRO_CLIENT_UA = "[CLIENTUA]"
        private const val MACRO_LAT_LONG = "[LATLONG]"
        private const val CLIENT_NAME = "examplevendor"
    }
}
