/*
 * Wraps a Google Mobile Ads banner as one bidder in an RTB flow. loadSignals generates a banner
 * QueryInfo for the ad unit and passes its query string, along with ids, to signalsDelegate.
 * Later, renderCreative loads the winning ad string into a new AdView sized from the value given
 * to setBannerSize. The AdView's listener relays load, failure, open, close and click events to
 * adDelegate, and uses the tracking URLs of the extraInfo stored by the latest accepted render.
 * adID, requestId and activity must be set before loadSignals, and setBannerSize must be called
 * before renderCreative, or nothing is loaded.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.View

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import com.taltator.addapptr.internal.ad.networkhelpers.AdMobDSPHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPBannerDelegate
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol

/**
 * Holds at most one AdView at a time: renderCreative replaces it, unload clears it, and
 * getBannerView hands out whichever one is current.
 */
class AdMobDSPBanner: RTBDSPBannerProtocol, AdMobDSPHelper.AdMobDSPAdapterInterface {

    override var adID: String? = null
    override var adDelegate: RTBDSPBannerDelegate? = null
    override var activity: Activity? = null
    /**
     * This name is passed as the last argument to every adDelegate callback below.
     */
    override var bidderName: String = "Admob"
    override var requestId: String? = null
    override var signalsDelegate: RTBDSPDelegate? = null

    /**
     * Set only by setBannerSize and null until then, which stops renderCreative at its size check.
     */
    private var size: Size? = null
    private var adView: AdView? = null
    /**
     * Comes from the most recent renderCreative that got past the size lookup; the listener reads
     * its click and impression URLs from here.
     */
    private var extraInfo: RTBBidderExtraInfo? = null

    /**
     * Returns null before any render has created a view and after unload; a returned view may
     * still be waiting for its ad to finish loading.
     */
    override fun getBannerView(): View? {
        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Retrieving an ad for ad view: $adView"))
        }
        return adView
    }

    /**
     * The fields are copied into locals so the null checks smart-cast and the asynchronous
     * callback uses the values seen at the start. The first missing value among adID, requestId
     * and activity ends the call with at most a debug log, and signalsDelegate is not notified.
     */
    override fun loadSignals() {
        val adID = this.adID
        val requestID = this.requestId
        val activity = this.activity

        if (adID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing adID"))
                return
            }
        } else if (requestID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing requestId"))
                return
            }
        } else if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing activity"))
                return
            }
        } else {
            // The request agent and the AdMob extras tie this query to requestID and mark it as a
            // hybrid setup, which shapes the signal string returned in onSuccess.
            val requestBuilder = AdRequest.Builder()
            requestBuilder.setRequestAgent("gravite")

            val extras = Bundle()
            extras.putString("placement_req_id", requestID.toString())
            extras.putString("query_info_type", "requester_type_2")
            extras.putBoolean("is_hybrid_setup", true)
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

            activity.let {
                QueryInfo.generate(
                    it,
                    AdFormat.BANNER,
                    requestBuilder.build(),
                    adID,
                    object : QueryInfoGenerationCallback() {
                        // The error text is forwarded unchanged to signalsDelegate as the failure
                        // reason.
                        override fun onFailure(error: String) {
                            if (Logger.isLoggable(Log.ERROR)) {
                                Logger.log(
                                    Log.ERROR,
                                    Logger.formatMessage(
                                        AdMobDSPBanner::class.java,
                                        "Failed to get signals with error: $error"
                                    )
                                )
                            }

                            signalsDelegate?.didFailToCollectSignals(this@AdMobDSPBanner, error)
                        }

                        override fun onSuccess(queryInfo: QueryInfo) {
                            if (Logger.isLoggable(Log.DEBUG)) {
                                Logger.log(
                                    Log.DEBUG,
                                    Logger.formatMessage(
                                        AdMobDSPBanner::class.java,
                                        "Got signals: $queryInfo"
                                    )
                                )
                            }
                            // adID and requestID are the locals checked above, captured when
                            // loadSignals started.
                            val data =
                                hashMapOf<String, String>(
                                    AdMobDSPHelper.Constants.SIGNAL.value to queryInfo.query,
                                    AdMobDSPHelper.Constants.AD_ID.value to adID,
                                    AdMobDSPHelper.Constants.ID_HYBRID.value to "1",
                                    AdMobDSPHelper.Constants.VERSION.value to AdMobDSPHelper.version,
                                    AdMobDSPHelper.Constants.REQUEST_ID.value to requestID
                                )

                            // The map carries the query string as the signal, the ad unit, a
                            // constant hybrid value "1" that matches is_hybrid_setup above, the
                            // helper's version and the request id.
                            signalsDelegate?.didCollectSignals(this@AdMobDSPBanner, data)
                        }


                    }
                )
            }

        }
    }

    /**
     * pause and resume only log; the AdView itself is neither paused nor resumed here.
     */
    override fun pause() {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(Log.VERBOSE, Logger.formatMessage(AdMobDSPBanner::class.java, "Pausing ad"))
        }
    }

    /**
     * Checks adID, then size, then activity. The first missing one ends the call with only a debug
     * log and no adDelegate callback, so the caller is never told that rendering failed.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity = this.activity
        val adID = this.adID

        if (adID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing adID"))
                return
            }
        } else if (size == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing size"))
            }
        } else if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing activity"))
            }
        } else {
            // getBannerSize returns null for sizes outside its table, such as Size(320, 100). That
            // case is logged as a missing adSize and also ends without any delegate call.
            getBannerSize()?.let { adSize ->
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java,
                        "Will request ad with adString: $creative"))
                }

                // Stored only after a size is accepted, so a rejected render leaves the previous
                // tracking URLs in place.
                this.extraInfo = extraInfo

                val adRequestBuild = AdRequest.Builder()
                    .setAdString(creative)

                // The old view is destroyed before the new one is created, which keeps a single
                // live AdView per instance.
                adView?.destroy()
                adView = AdView(activity)
                adView?.let {
                    it.adUnitId = adID
                    it.setAdSize(adSize)
                    it.adListener = createAdListener()

                    // The lambda reads the adView field when it runs on the UI thread. If unload
                    // clears the field first, the safe call skips the load.
                    activity.runOnUiThread {
                        adView?.loadAd(adRequestBuild.build())
                    }

                }
            } ?: run {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Missing adSize"))
                }
            }
        }
    }

    override fun resume(activity: Activity) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(Log.VERBOSE, Logger.formatMessage(AdMobDSPBanner::class.java, "Resuming ad with: $activity"))
        }
    }

    /**
     * No check is done here; sizes that are not supported are rejected later by getBannerSize.
     */
    override fun setBannerSize(size: Size) {
        this.size = size
    }

    /**
     * After this runs, getBannerView returns null and the listener finds no extraInfo, so no
     * tracking URLs are used.
     */
    override fun unload() {
        adView?.destroy()
        extraInfo = null
        adView = null
    }

    /**
     * Matches on width and height equality. Both 320x53 and 320x50 map to the standard BANNER, and
     * any other pair yields null.
     */
    private fun getBannerSize(): AdSize? {
        return when (size) {
            Size(320, 53), Size(320, 50) -> AdSize.BANNER
            Size(728, 90) -> AdSize.LEADERBOARD
            Size(300, 250) -> AdSize.MEDIUM_RECTANGLE
            Size(468, 60) -> AdSize.FULL_BANNER
            else -> {
                null
            }
        }
    }

    /**
     * A new listener is built for each render. Each callback reads adDelegate when the event
     * fires, not when the listener is created.
     */
    private fun createAdListener(): AdListener {
        return object : AdListener() {
            override fun onAdLoaded() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java,
                        "ad loaded $adView"))
                }
                adDelegate?.dspAdViewDidReceiveAd(this@AdMobDSPBanner, bidderName)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "failed to load ad with error: ${error.message}"))
                }
                adDelegate?.dspAdViewDidFailToReceiveAd(this@AdMobDSPBanner, error.message, bidderName)
            }

            override fun onAdOpened() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Will open ad"))
                }
                // Opening the ad is reported to the delegate as a pause, and the matching close
                // below is reported as a resume.
                adDelegate?.dspAdViewDidPauseForAd(this@AdMobDSPBanner, bidderName)
            }

            override fun onAdClosed() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Did close ad"))
                }
                adDelegate?.dspAdViewDidResumeAfterAd(this@AdMobDSPBanner, bidderName)
            }

            override fun onAdClicked() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Click on an ad"))
                }
                // Notify the bidder's click tracking URL, if any
                extraInfo?.let {
                    // A GetRequest is built for the click URL only when both extraInfo and its
                    // clickUrl are non-null; the delegate hears about the click either way.
                    it.clickUrl?.let { clickUrl ->
                        GetRequest(clickUrl, null, null)
                    }
                }
                adDelegate?.dspAdViewDidRecordClick(this@AdMobDSPBanner, bidderName)
            }

            override fun onAdImpression() {
                // Notify the bidder's impression tracking URL, if any
                extraInfo?.let {
                    // The impression URL follows the same null rules as clicks, and impressions
                    // are not reported to adDelegate.
                    it.impressionUrl?.let { impressionUrl ->
                        GetRequest(impressionUrl, null, null)
                    }
                }
            }
        }
    }

}
