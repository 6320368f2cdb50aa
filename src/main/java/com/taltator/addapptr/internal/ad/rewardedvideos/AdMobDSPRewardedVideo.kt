/*
 * Adapts Mobile Ads SDK rewarded ads to an RTB bidder protocol in two phases. loadSignals builds a
 * query-info signal for the ad unit and passes it, with identifiers, to signalsDelegate. Later,
 * renderCreative loads a RewardedAd from the winning creative string and reports the outcome to
 * adDelegate. Once loaded, show presents the stored ad, and its full-screen callbacks forward
 * pause, resume, click and reward events and build tracking requests from extraInfo. rewardedAd
 * and extraInfo are shared across these steps, and unload clears both.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.taltator.addapptr.internal.ad.banners.AdMobDSPBanner
import com.taltator.addapptr.internal.ad.networkhelpers.AdMobDSPHelper
import com.taltator.addapptr.internal.ad.networkhelpers.AdMobDSPHelper.Constants
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoDelegate
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol

/**
 * The caller sets the public properties before calling loadSignals or renderCreative; nothing here
 * assigns them.
 */
internal class AdMobDSPRewardedVideo: RTBDSPRewardedVideoProtocol, AdMobDSPHelper.AdMobDSPAdapterInterface {
    override var signalsDelegate: RTBDSPDelegate? = null
    override var activity: Activity? = null
    override var adID: String? = null
    override var requestId: String? = null
    override var adDelegate: RTBDSPRewardedVideoDelegate? = null
    /**
     * Every adDelegate callback passes this name so the receiver can tell which bidder raised the
     * event.
     */
    override var bidderName: String = "Admob"


    /**
     * Set in renderCreative and read by the impression and click callbacks for their tracking
     * URLs.
     */
    private var extraInfo: RTBBidderExtraInfo? = null
    /**
     * Non-null only after onAdLoaded has run and before unload, so show returns false outside that
     * window.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Needs adID, requestId and activity all non-null. Signals arrive asynchronously through
     * signalsDelegate. If any of the three is missing, no delegate is called and only a debug line
     * is logged.
     */
    override fun loadSignals() {
        adID?.let { adIdInternal ->
            this.requestId?.let { requestIdInternal ->
                this.activity?.let {
                    val requestInternal = AdRequest.Builder()
                            .setRequestAgent("gravite")
                    // These extras are attached under AdMobAdapter, so the generated query carries
                    // the placement request id and the listed flags.
                    val extras = Bundle()
                    extras.putString("placement_req_id", requestIdInternal)
                    extras.putString("query_info_type", "requester_type_2")
                    extras.putBoolean("is_hybrid_setup", true)
                    requestInternal.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

                    // The activity serves as the context, and the callback below may fire after
                    // this method has returned.
                    QueryInfo.generate(it,
                            AdFormat.REWARDED,
                            requestInternal.build(),
                            adIdInternal,
                            object : QueryInfoGenerationCallback() {
                                override fun onFailure(error: String) {
                                    if (Logger.isLoggable(Log.ERROR)) {
                                        Logger.log(Log.ERROR, Logger.formatMessage(this, "Failed to get signals with error: $error"))
                                    }

                                    // On failure the SDK's raw error string is forwarded
                                    // unchanged.
                                    signalsDelegate?.didFailToCollectSignals(this@AdMobDSPRewardedVideo, error)
                                }

                                override fun onSuccess(signals: QueryInfo) {
                                    if (Logger.isLoggable(Log.DEBUG)) {
                                        Logger.log(Log.DEBUG, Logger.formatMessage(this, "Got signals: $signals"))
                                    }

                                    val response: MutableMap<String, String> = mutableMapOf()
                                    response[Constants.SIGNAL.value] = signals.query
                                    // These use the values captured at the start of loadSignals,
                                    // not the properties as they are when the signals arrive.
                                    response[Constants.AD_ID.value] = adIdInternal
                                    // ID_HYBRID is always the literal "1", and VERSION comes from
                                    // AdMobDSPHelper at callback time.
                                    response[Constants.ID_HYBRID.value] = "1"
                                    response[Constants.VERSION.value] = AdMobDSPHelper.getVersion()
                                    response[Constants.REQUEST_ID.value] = requestIdInternal


                                    signalsDelegate?.didCollectSignals(this@AdMobDSPRewardedVideo, response)
                                }
                            })
                    // Returns only when all three values were present, which skips the
                    // missing-field logging below.
                    return
                }
            }
        }
        // Only the first missing value is reported, checked in the order adID, requestId,
        // activity. For example, if adID is set but requestId and activity are both null, only
        // "Missing requestId" is logged.
        if(adID == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing adID"))
            }
        } else if(requestId == null){
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing requestId"))
            }
        } else {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing activity"))
            }
        }
    }

    /**
     * Unlike loadSignals, this needs only adID and activity. If either is missing, it returns
     * after a debug log without notifying adDelegate.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        // Both values are copied into locals so that the UI-thread block below uses the values
        // checked here, even if the properties change later.
        val activityToPass = this.activity
        val adIdToPass: String? = adID
        if (adIdToPass == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing adID"))
            }
            return
        }

        if (activityToPass == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(this, "Missing activity"))
            }
            return
        }

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.log(Log.DEBUG, Logger.formatMessage(this, "Will request ad with adString: $creative"))
        }
        // Stored before loading starts, so it stays set even if the load fails.
        this.extraInfo = extraInfo

        val requestBuilder = AdRequest.Builder().setAdString(creative)
        // The load call is posted to the activity's UI thread and receives the application context
        // rather than the activity itself.
        activityToPass.runOnUiThread {
            RewardedAd.load(
                    activityToPass.applicationContext, adIdToPass,
                    requestBuilder.build(), createAdLoadCallback()
            )
        }
    }
    private fun createAdLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                super.onAdLoaded(ad)
                // The ad is stored and its content callback attached before the delegate is told.
                // This way a show call made from inside dspAdViewDidReceiveAd finds a ready ad.
                rewardedAd = ad
                ad.fullScreenContentCallback = createFullScreenContentCallback()
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(this, "ad loaded $ad"))
                }
                adDelegate?.dspAdViewDidReceiveAd(this@AdMobDSPRewardedVideo, bidderName)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(this, "failed to load ad with error: ${error.message}"))
                }

                adDelegate?.dspAdViewDidFailToReceiveAd(this@AdMobDSPRewardedVideo, error.message, bidderName)
            }
        }
    }


    /**
     * The log lines in these callbacks are tagged with AdMobDSPBanner's class, not this one.
     */
    private fun createFullScreenContentCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            /**
             * Dismissal maps to a resume event, and showing maps to a pause event (see below).
             */
            override fun onAdDismissedFullScreenContent() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Did close ad"))
                }

                adDelegate?.dspAdViewDidResumeAfterAd(this@AdMobDSPRewardedVideo, bidderName)
            }

            /**
             * Builds a GetRequest only when impressionUrl is present; otherwise the impression
             * goes untracked here.
             */
            override fun onAdImpression() {
                extraInfo?.impressionUrl?.run {
                    GetRequest(this, null, null)
                }
            }

            override fun onAdShowedFullScreenContent() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Will open ad"))
                }

                adDelegate?.dspAdViewDidPauseForAd(this@AdMobDSPRewardedVideo, bidderName)
            }

            override fun onAdClicked() {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Click on an ad"))
                }

                // The click tracking request is built before adDelegate hears of the click.
                extraInfo?.clickUrl?.run {
                    GetRequest(this, null, null)
                }
                adDelegate?.dspAdViewDidRecordClick(this@AdMobDSPRewardedVideo, bidderName)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            }
        }
    }

    /**
     * Returns true as soon as the ad is handed to the SDK, not when it actually appears.
     */
    override fun show(activity: Activity): Boolean {
        rewardedAd?.let {
            it.show(activity, createOnUserEarnedRewardListener())
            return true
        }
        return false
    }

    private fun createOnUserEarnedRewardListener(): OnUserEarnedRewardListener {
        // Inside this lambda, this refers to the AdMobDSPRewardedVideo instance, so the delegate
        // receives the adapter itself.
        return OnUserEarnedRewardListener { adDelegate?.dspAdViewDidReceiveReward(this, bidderName) }
    }

    /**
     * Pausing and resuming need no work here; the SDK's full-screen callbacks already report those
     * transitions.
     */
    override fun pause() {}
    override fun resume(activity: Activity) {}
    /**
     * The content callback is detached first, so late SDK events no longer reach adDelegate. Then
     * the ad and tracking info are dropped, and show returns false until a new load succeeds.
     */
    override fun unload() {
        rewardedAd?.run {
            fullScreenContentCallback = null
        }
        extraInfo = null
        rewardedAd = null
    }
}
