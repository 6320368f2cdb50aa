/*
 * Serves bid-based banners through the Audience Network SDK as one bidder in an RTB flow. The
 * owner sets activity, appId and placementId, and passes a size through setBannerSize. It then
 * calls loadSignals, which hands a map of bid parameters to signalsDelegate. After the auction,
 * renderCreative loads the winning bid payload into a fresh AdView, and that view's listener
 * reports load, failure and clicks to adDelegate. The extraInfo kept by renderCreative supplies
 * the click and impression URLs the listener uses, and unload destroys the view and clears both.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.util.Size
import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.taltator.addapptr.AATKitAdNetworkOptions
import com.taltator.addapptr.MetaBiddingOptions
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.http.GetRequest
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.protocols.RTBBidderExtraInfo
import com.melnoto.sdk.protocols.RTBDSPBannerDelegate
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol

class MetaBiddingBanner: RTBDSPBannerProtocol, MetaBiddingHelper.MetaBiddingAdapterInterface {

    override var bidderName: String = "meta"

    override var signalsDelegate: RTBDSPDelegate? = null

    override var adDelegate: RTBDSPBannerDelegate? = null

    override var activity: Activity? = null

    override var appId: String? = null

    override var placementId: String? = null

    /**
     * Null until renderCreative builds an AdView, and null again after unload or when no AdSize
     * could be derived.
     */
    override val bannerView: View?
        get() = adView

    /**
     * Set only through setBannerSize; renderCreative returns early while it is still null, so the
     * size must be given before rendering.
     */
    private var size: Size? = null

    /**
     * Bid info from the latest renderCreative call; the listener reads its click and impression
     * URLs, so it is replaced whenever a new creative is rendered.
     */
    private var extraInfo: RTBBidderExtraInfo? = null

    private var adView: AdView? = null


    override fun loadSignals() {
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingBanner::class.java, "Missing activity"))
            }
            return
        }

        // The token is fetched with the activity as context, which is why the activity check above
        // must come first.
        val biddingToken: String? = BidderTokenProvider.getBidderToken(activity)
        val adNetworkOptions: AATKitAdNetworkOptions? = AdNetworkConfigurationsHelper.adNetworkOptions
        val metaBiddingOptions: MetaBiddingOptions? = adNetworkOptions?.metaBiddingOptions

        // Any one missing value stops signal collection, and the delegate gets a failure instead
        // of a partial map.
        if (biddingToken == null || metaBiddingOptions == null || appId == null || placementId == null) {
            if (Logger.isLoggable(Log.ERROR)) {
                Logger.log(
                    Log.ERROR,
                    Logger.formatMessage(MetaBiddingBanner::class.java, "Failed to load signals: bidder token is empty")
                )
            }
            signalsDelegate?.didFailToCollectSignals(this, "Failed to load signals: bidder token is empty")
            return
        }

        // appId and placementId were null-checked just above, which the !! below relies on.
        val map = hashMapOf<String, String>()
        map[MetaBiddingHelper.Constants.PLACEMENT_ID.value] = placementId!!
        map[MetaBiddingHelper.Constants.APP_ID.value] = appId!!
        map[MetaBiddingHelper.Constants.TOKEN.value] = biddingToken
        map[MetaBiddingHelper.Constants.PLATFORM_ID.value] = metaBiddingOptions.platformId
        map[MetaBiddingHelper.Constants.VERSION.value] = MetaBiddingHelper.version
        // The test-mode key always carries the same fixed value; nothing here changes it.
        map[MetaBiddingHelper.Constants.TEST_MODE.value] = "0"

        signalsDelegate?.didCollectSignals(this, map)

    }

    /**
     * When activity, placementId or size is missing, this only logs at debug level and returns, so
     * no delegate callback fires for that render.
     */
    override fun renderCreative(creative: String, extraInfo: RTBBidderExtraInfo) {
        if (activity == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingBanner::class.java, "Missing activity"))
            }
            return
        }
        if (placementId == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingBanner::class.java, "Missing placement id"))
            }
            return
        }
        if (size == null) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(MetaBiddingBanner::class.java, "Missing adSize"))
            }
            return
        }
        // Stored before the load starts, so click and impression callbacks from this load find
        // this bid's URLs.
        this.extraInfo = extraInfo

        // Initialize the Audience Network SDK if it is not yet initialized
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.buildInitSettings(activity).initialize()
        }
        // Any earlier view is destroyed before being replaced, so at most one AdView from this
        // object is alive.
        adView?.destroy()
        // If getBannerSize yields null, adView becomes null and nothing loads; otherwise the
        // creative is passed as the bid, so the SDK renders the auction result.
        adView = getBannerSize()?.let { size ->
            AdView(activity, placementId, size)
                .also {
                    it.loadAd(
                        it.buildLoadAdConfig()
                            .withAdListener(createListener())
                            .withBid(creative)
                            .build()
                    )
                }
        }
    }

    /**
     * Only logs; the AdView itself is not paused or resumed by these two methods.
     */
    override fun pause() {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(Log.VERBOSE, Logger.formatMessage(MetaBiddingBanner::class.java, "Pausing ad"))
        }
    }

    override fun resume(activity: Activity) {
        if (Logger.isLoggable(Log.VERBOSE)) {
            Logger.log(Log.VERBOSE, Logger.formatMessage(MetaBiddingBanner::class.java, "Resume ad with: $activity"))
        }
    }

    override fun setBannerSize(size: Size) {
        this.size = size
    }

    /**
     * Clearing extraInfo means callbacks arriving after unload find no click or impression URL.
     */
    override fun unload() {
        adView?.destroy()
        extraInfo = null
        adView = null
    }

    /**
     * Known sizes map to SDK presets: 320x53 and 320x50 both give BANNER_320_50, 728x90 gives
     * BANNER_HEIGHT_90 and 300x250 gives RECTANGLE_HEIGHT_250. Any other size, such as 468x60,
     * becomes a custom AdSize of the same width and height. A null size gives null.
     */
    private fun getBannerSize(): AdSize? {
        return when (size) {
            Size(320, 53) -> {
                AdSize.BANNER_320_50
            }
            Size(320, 50) -> {
                AdSize.BANNER_320_50
            }
            Size(728, 90) -> {
                AdSize.BANNER_HEIGHT_90
            }
            Size(300, 250) -> {
                AdSize.RECTANGLE_HEIGHT_250
            }
            else -> {
                size?.let { AdSize(it.width, it.height) }
            }
        }
    }

    private fun createListener(): AdListener {
        return object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(
                        Log.VERBOSE,
                        Logger.formatMessage(
                            MetaBiddingBanner::class.java,
                            "failed to loadad with error: ${adError.errorMessage}"
                        )
                    )
                }
                // Failures reach adDelegate with the SDK's error message and this bidder's name.
                adDelegate?.dspAdViewDidFailToReceiveAd(this@MetaBiddingBanner, adError.errorMessage, bidderName)
            }

            override fun onAdLoaded(ad: Ad) {
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.log(Log.VERBOSE, Logger.formatMessage(MetaBiddingBanner::class.java, "ad loaded: $ad"))
                }
                adDelegate?.dspAdViewDidReceiveAd(this@MetaBiddingBanner, bidderName)
            }

            override fun onAdClicked(ad: Ad) {
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.log(Log.DEBUG, Logger.formatMessage(AdMobDSPBanner::class.java, "Click on an ad"))
                }
                // Builds a GetRequest for the click URL only when bid info with a click URL is
                // present.
                extraInfo?.clickUrl?.let { url -> GetRequest(url, null, null) }
                // The pause is reported to the delegate before the click is recorded.
                adDelegate?.dspAdViewDidPauseForAd(this@MetaBiddingBanner, bidderName)
                adDelegate?.dspAdViewDidRecordClick(this@MetaBiddingBanner, bidderName)
            }

            override fun onLoggingImpression(ad: Ad) {
                // The impression URL is handled only when the SDK logs an impression, not when the
                // ad loads.
                extraInfo?.impressionUrl?.let { url -> GetRequest(url, null, null) }
            }
        }
    }
}
