/*
 * Loads a header-bidding banner through the external RTB SDK. It parses the ad key into a
 * placement, maps the requested size, and builds a request from the seller id, user targeting and
 * gpid, then turns the config's extra info into DSP adapters. The real load waits for an
 * asynchronous adtechpass fetch, so the view exists only after that callback runs. unloadInternal
 * sets a flag that stops a late callback from creating the view. A delegate records the price,
 * creative id and bidder outcome, and forwards events to the base listener; pause and resume are
 * passed on to every adapter.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.util.Size
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.UtiqHelper
import com.taltator.addapptr.internal.ad.networkhelpers.bidderconfigmanager.RTBRequestConfigManager
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBBannerRequestConfiguration
import com.melnoto.sdk.RTBBannerSize
import com.melnoto.sdk.RTBBannerView
import com.melnoto.sdk.RTBBannerViewDelegate
import com.melnoto.sdk.RTBBidInfo
import com.melnoto.sdk.RTBUserTargeting
import com.melnoto.sdk.protocols.RTBDSPBannerProtocol

internal class GraviteRTBBanner : BannerAd() {

    private var banner: RTBBannerView? = null
    private var adapters: List<RTBDSPBannerProtocol>? = null
    private var configManager: RTBRequestConfigManager? = null
    private var creativeId: String? = null
    private var creativePrice: Ad.Price? = null
    /**
     * Cleared at the start of each load and set by unloadInternal. The adtechpass callback checks
     * it, so a callback that arrives after unload creates no banner view.
     */
    private var unloaded = false

    /**
     * Null until bannerViewDidReceiveAd stores the winning bid's CPM, in USD.
     */
    override val price: Ad.Price?
        get() = creativePrice


    override fun loadInternal(activity: Activity, adId: String, size: BannerSize, collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?, waterfallId: String, gpid: String?): Boolean {
        unloaded = false
        // A null result means the key could not be parsed, so the load fails at once and returns
        // false without starting any request.
        val gravitePlacementIdInfo = GraviteRTBHelper.setUpAndParseKey(adId)
        if (gravitePlacementIdInfo == null) {
            notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
            return false
        }

        // Banner768x90 maps to the 728x90 RTB size, and both 320x50 and 320x53 ask for 320x50. Any
        // other size reports a failure and returns false.
        val supportedSize = when (size) {
            BannerSize.Banner768x90 -> RTBBannerSize.banner728x90
            BannerSize.Banner320x50, BannerSize.Banner320x53 -> RTBBannerSize.banner320x50
            BannerSize.Banner300x250 -> RTBBannerSize.banner300x250
            else -> {
                notifyListenerThatAdFailedToLoad("unsupported size")
                return false
            }
        }

        val bannerRequestConfiguration = RTBBannerRequestConfiguration(gravitePlacementIdInfo.placementId, gravitePlacementIdInfo.bundleId)

        // The seller id is the supply chain account id, and it is set only when supply chain data
        // exists.
        supplyChainData?.let { bannerRequestConfiguration.sellerId = it.accountId }

        val targeting = targetingInformation
        targeting?.userTargeting?.let { userTargeting ->
            bannerRequestConfiguration.userTargeting = RTBUserTargeting(
                userId = userTargeting.userID,
                gender = GraviteRTBHelper.parseGenderToRTB(userTargeting.gender),
                keywords = userTargeting.keywords,
                yob = userTargeting.yearOfBirth
            )
        }

        bannerRequestConfiguration.gpid = gpid

        // The adapters get the mapped RTB dimensions, so a 320x53 request gives them a 320x50
        // Size. The waterfall id is passed as their request id.
        val dspAdapters = getDSPAdapters(activity, Size(supportedSize.width, supportedSize.height), waterfallId)
        adapters = dspAdapters
        // Built from the config and the adapters, it records each network's load or failure and
        // later supplies the reporting config and the bidder name.
        configManager = RTBRequestConfigManager(config, dspAdapters)

        // Set adtech pass before loading the ad
        UtiqHelper.fetchAdtechpass { result ->
            if (unloaded) {
                // An unload happened while the fetch was pending. Returning here leaves banner
                // null, so no view is made after destroy.
                return@fetchAdtechpass
            }
            // An error is only logged, and the ad still loads without an adtechpass.
            when (result) {
                is ActionResult.Error -> {
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(Log.VERBOSE, Logger.formatMessage(this, "Failed to fetch adtechpass: ${result.message}"))
                    }
                }
                is ActionResult.Success -> {
                    // Reuses the targeting built above when there was one, so the pass is added
                    // next to the user id, gender, keywords and year of birth rather than
                    // replacing them.
                    val userTargeting = bannerRequestConfiguration.userTargeting ?: RTBUserTargeting()
                    userTargeting.utiqAdtechpass = result.value
                    bannerRequestConfiguration.userTargeting = userTargeting
                }
            }

            // The view is created and loaded only here, inside the callback, so getBannerView
            // returns null until the fetch completes.
            this.banner = RTBBannerView(activity).apply {
                this.bannerSize = supportedSize
                delegate = createListener()
                this.dspAdapters = dspAdapters
                load(bannerRequestConfiguration)
            }
        }

        return true
    }

    private fun getDSPAdapters(activity: Activity, size: Size, requestId: String): List<RTBDSPBannerProtocol> {
        // Extra info is a list of name=key entries split on |. For example,
        // admobBiddingKey=abc|metaBiddingKey=xyz gives one AdMob adapter and one Meta adapter, and
        // null extra info gives an empty list.
        val integrationExtraInfo = config.extraInfo?.split("|")
        val dspAdapters: MutableList<RTBDSPBannerProtocol> = ArrayList()
        integrationExtraInfo?.forEach { networkInfo ->
            val splitKey = networkInfo.split("=")
            // An entry is skipped unless it splits into exactly two parts, so a=b=c and a bare
            // name are dropped. Entries with unknown names add nothing.
            if (splitKey.size != 2) {
                return@forEach
            }
            val biddingNetwork = splitKey[0]
            val key = splitKey[1]

            if (biddingNetwork == "admobBiddingKey") {
                dspAdapters.add(
                    AdMobDSPBanner().apply {
                        adID = key
                        this.requestId = requestId
                    }
                )
            } else if (biddingNetwork == "metaBiddingKey") {
                // A Meta key the helper cannot parse is logged at WARN and adds no adapter.
                val keyInformation = MetaBiddingHelper.parseKey(key)
                if (keyInformation != null) {
                    dspAdapters.add(
                        MetaBiddingBanner().apply {
                            appId = keyInformation.appId
                            placementId = keyInformation.placementId
                        }
                    )
                } else {
                    if (Logger.isLoggable(Log.WARN)) {
                        Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use MetaBidding key: $key"))
                    }
                }
            }
        }

        // Activity and size are set on each adapter only after the list is built, whatever the
        // adapter's type.
        dspAdapters.forEach { adapter ->
            adapter.activity = activity
            adapter.bannerSize = size
        }

        return dspAdapters
    }

    private fun createListener(): RTBBannerViewDelegate {
        return object : RTBBannerViewDelegate {

            override fun bannerViewDidReceiveAd(bannerView: RTBBannerView, bidInfo: RTBBidInfo, networkName: String) {
                // The config manager learns the winning network and bidder here, and
                // getAdditionalInfo later reads that bidder name.
                creativePrice = Ad.Price(bidInfo.priceCPM, PriceInfo.Currency.USD)
                configManager?.didLoadAd(networkName, bidInfo.bidder)
                creativeId = bidInfo.creativeId
                notifyListenerThatAdWasLoaded()
            }

            // same call for failure to fetch an ad and failure to render it
            override fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String, networkName: String) {
                // The failure is recorded against the network before the listener is told.
                configManager?.didFailToLoad(networkName)
                notifyListenerThatAdFailedToLoad(error)
            }

            override fun bannerViewDidRecordClick(bannerView: RTBBannerView, networkName: String) {
                notifyListenerThatAdWasClicked()
            }

            override fun bannerViewDidPauseForAd(bannerView: RTBBannerView, networkName: String) {
                notifyListenerPauseForAd()
            }

            override fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView, networkName: String) {
                // not needed
            }

            /**
             * A render failure is handled the same way as a fetch failure: it is recorded for the
             * network and reported as a failed load.
             */
            override fun bannerViewDidFailToRender(error: String, networkName: String) {
                configManager?.didFailToLoad(networkName)
                notifyListenerThatAdFailedToLoad(error)
            }
        }
    }

    override fun getConfigForReporting(): AdConfig? {
        // Null before the first load, because the manager is created in loadInternal.
        return configManager?.config
    }

    override fun getAdditionalInfo(): String {
        // Before any load, both values are null, so this gives bidder:null creativeId:null.
        return "bidder:${configManager?.currentBidderName} creativeId:$creativeId"
    }

    override fun getBannerView(): View? {
        return banner
    }

    override fun unloadInternal() {
        unloaded = true
        // The view is destroyed and dropped, then the adapters are unloaded. The adapters list
        // itself is kept, so pause and resume still reach those adapters after unload.
        banner?.destroy()
        banner = null
        adapters?.forEach {
            it.unload()
        }
    }

    override fun pause() {
        // The adapters pause before the base class does, and on resume the base class runs first.
        adapters?.forEach {
            it.pause()
        }
        super.pause()
    }

    override fun resume(activity: Activity) {
        super.resume(activity)
        adapters?.forEach {
            it.resume(activity)
        }
    }
}
