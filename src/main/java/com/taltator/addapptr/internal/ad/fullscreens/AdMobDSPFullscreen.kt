/*
 * Connects a real-time bidding flow to the Google Mobile Ads interstitial SDK in two phases.
 * loadSignals builds an AdMob query for the bid request and hands it, with the ad unit and request
 * IDs, to signalsDelegate. renderCreative later loads an InterstitialAd from the winning creative
 * string. The loaded ad sits in interstitialAd, which show uses and unload clears, while extraInfo
 * from the render call supplies the impression and click URLs used by the full-screen callbacks.
 * adID and activity must be set before either phase, and load, show and dismissal events go to
 * adDelegate tagged with bidderName.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.os.Bundle
import android.util.Log

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import com.taltator.addapptr.internal.ad.banners.AdMobDSPBanner
import com.taltator.addapptr.internal.ad.networkhelpers.AdMobDSPHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPInterstitialDelegate
import com.melnoto.sdk.protocols.RTBDSPInterstitialProtocol

class AdMobDSPFullscreen : RTBDSPInterstitialProtocol, AdMobDSPHelper.AdMobDSPAdapterInterface {

    /**
     * Receives the outcome of renderCreative and the later full-screen events; every call passes
     * this object and bidderName.
     */
    override var adDelegate: RTBDSPInterstitialDelegate? = null
    /**
     * Receives only the outcome of the asynchronous QueryInfo generation started by loadSignals.
     */
    override var signalsDelegate: RTBDSPDelegate? = null
    override var adID: String? = null
    override var requestId: String? = null
    override var bidderName: String = "Admob"

    /**
     * Set by renderCreative and cleared by unload; the content callbacks read its tracking URLs
     * when an impression or click happens.
     */
    private var extraInfo: RTBBidderExtraInfo? = null
    override var activity: Activity? = null

    /**
     * Non-null only after onAdLoaded and until unload, which is what show checks.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun loadSignals() {
        // Captured here, so the signals are reported under the IDs this load started with.
        val adID = adID
        val requestId = requestId

        // Each missing input ends the call with only a debug log, so signalsDelegate gets neither
        // a success nor a failure callback.
        if (adID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(javaClass, "Missing adID"))
            }
            return
        }

        if (requestId == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(javaClass, "Missing requestId"))
            }
            return
        }

        val activity = activity
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(javaClass, "Missing activity"))
            }
            return
        }

        // The request carries a request agent and AdMobAdapter network extras that tie the query
        // to requestId and flag a hybrid setup.
        val adRequest = AdRequest.Builder().setRequestAgent("gravite")
        val bundle = Bundle()
        bundle.putString("placement_req_id", requestId.toString())
        bundle.putString("query_info_type", "requester_type_2")
        bundle.putBoolean("is_hybrid_setup", true)
        adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)

        // Generation is asynchronous, so loadSignals returns before either callback below runs.
        activity.let { activity ->
            QueryInfo.generate(
                activity, AdFormat.INTERSTITIAL, adRequest.build(), adID,
                object : QueryInfoGenerationCallback() {
                    override fun onFailure(error: String) {
                        if (Logger.isLoggable(Log.ERROR)) {
                            Logger.log(
                                Log.ERROR,
                                Logger.formatMessage(this@AdMobDSPFullscreen.javaClass, "Failed to get signals with error: $error")
                            )
                        }
                        // The SDK's error string is passed on unchanged.
                        signalsDelegate?.didFailToCollectSignals(this@AdMobDSPFullscreen, error)
                    }

                    override fun onSuccess(queryInfo: QueryInfo) {
                        if (Logger.isLoggable(Log.DEBUG)) {
                            Logger.log(
                                Log.DEBUG,
                                Logger.formatMessage(this@AdMobDSPFullscreen.javaClass, "Got signals: $queryInfo")
                            )
                        }

                        // Uses the local copies of adID and requestId, so changing the properties
                        // while generation runs does not alter this map; the hybrid flag is always
                        // sent as "1".
                        val signalsInfo = hashMapOf(
                            Pair(AdMobDSPHelper.Constants.SIGNAL.value, queryInfo.query),
                            Pair(AdMobDSPHelper.Constants.AD_ID.value, adID),
                            Pair(AdMobDSPHelper.Constants.ID_HYBRID.value, "1"),
                            Pair(AdMobDSPHelper.Constants.VERSION.value, AdMobDSPHelper.version),
                            Pair(AdMobDSPHelper.Constants.REQUEST_ID.value, requestId)
                        )
                        signalsDelegate?.didCollectSignals(this@AdMobDSPFullscreen, signalsInfo)
                    }
                }
            )
        }
    }

    /**
     * Loads the ad for a won bid, using creative as the AdMob ad string rather than an ad request
     * built from targeting.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        val activity = activity
        val adID = adID

        if (adID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(javaClass, "Missing adID"))
            }
            return
        }

        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(javaClass, "Missing activity"))
            }
            return
        }

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.log(Log.DEBUG, Logger.formatMessage(javaClass, "Will request ad with adString: $creative"))
        }

        // Stored before the load starts so tracking URLs are in place when callbacks fire, and
        // each render call replaces the previous value.
        this.extraInfo = extraInfo
        val adRequestBuilder = AdRequest.Builder().setAdString(creative)
        // The load is posted to the UI thread and uses the activity's application context.
        activity.runOnUiThread {
            InterstitialAd.load(activity.applicationContext, adID, adRequestBuilder.build(), createInterstitialAdLoadCallback())
        }
    }

    /**
     * Only logs; the held ad is not changed.
     */
    override fun pause() {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(Log.VERBOSE, Logger.formatMessage(AdMobDSPBanner::class.java, "Pausing ad"))
        }
    }

    /**
     * Only logs; the passed activity appears only in the message and is not stored.
     */
    override fun resume(activity: Activity) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(Log.VERBOSE, Logger.formatMessage(AdMobDSPBanner::class.java, "Resuming ad with: $activity"))
        }
    }

    /**
     * Returns true as soon as an ad is held and its show call is made, before any display outcome
     * is known.
     */
    override fun show(activity: Activity): Boolean {
        if (interstitialAd != null) {
            interstitialAd?.show(activity)
            return true
        }
        return false
    }

    /**
     * The content callback is detached before the reference is dropped, so the old ad sends no
     * further events to adDelegate; show returns false until a new load succeeds.
     */
    override fun unload() {
        interstitialAd?.fullScreenContentCallback = null
        extraInfo = null
        interstitialAd = null
    }

    /**
     * A new callback is made for each render call, and a successful load replaces any ad already
     * held.
     */
    private fun createInterstitialAdLoadCallback() = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            super.onAdLoaded(ad)
            interstitialAd = ad
            // The content callback is attached before adDelegate hears of the load, so a show
            // started from that delegate call already reports its events.
            interstitialAd?.fullScreenContentCallback = createFullScreenContentCallback()
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this@AdMobDSPFullscreen.javaClass, "ad loaded $ad"))
            }
            adDelegate?.dspAdViewDidReceiveAd(this@AdMobDSPFullscreen, bidderName)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(
                    Log.DEBUG,
                    Logger.formatMessage(AdMobDSPBanner::class.java, "failed to load ad with error: ${loadAdError.message}")
                )
            }
            // The SDK message is forwarded, and interstitialAd keeps whatever it held before.
            adDelegate?.dspAdViewDidFailToReceiveAd(this@AdMobDSPFullscreen, loadAdError.message, bidderName)
        }
    }

    private fun createFullScreenContentCallback() = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Click on an ad"))
            }
            // A click request is made only when renderCreative supplied extraInfo with a clickUrl,
            // and the delegate is told of the click either way.
            extraInfo?.clickUrl?.let { GetRequest(it, null, null) }
            adDelegate?.dspAdViewDidRecordClick(this@AdMobDSPFullscreen, bidderName)
        }

        override fun onAdDismissedFullScreenContent() {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Did close ad"))
            }
            // Closing the ad is reported as a resume and opening it as a pause, so the host can
            // stop and restart its own activity around the ad.
            adDelegate?.dspAdViewDidResumeAfterAd(this@AdMobDSPFullscreen, bidderName)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        }

        override fun onAdShowedFullScreenContent() {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Will open ad"))
            }
            adDelegate?.dspAdViewDidPauseForAd(this@AdMobDSPFullscreen, bidderName)
        }

        override fun onAdImpression() {
            // Impression tracking uses the same request helper as clicks and calls no delegate
            // method.
            extraInfo?.impressionUrl?.let { GetRequest(it, null, null) }
        }
    }
}
