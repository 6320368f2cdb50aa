/*
 * Loads and shows a fullscreen ad through the melnoto RTB SDK, merging a parsed placement key,
 * network options, supply-chain data and user targeting into one request configuration.
 * loadInternal builds that configuration and a list of bidding adapters from the config's
 * extraInfo, then waits for an asynchronous adtechpass fetch before creating and loading the SDK
 * ad. The delegate from createListener turns SDK callbacks into listener notifications and records
 * the price, creative id and winning bidder. The unloaded flag, set by unloadInternal, stops a
 * late fetch callback from creating an ad.
 */
package com.taltator.addapptr.internal.ad.fullscreens

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.FullscreenAd
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.UtiqHelper
import com.taltator.addapptr.internal.ad.networkhelpers.bidderconfigmanager.RTBRequestConfigManager
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.AdNetworkConfigurationsHelper
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBBidInfo
import com.melnoto.sdk.RTBFullscreenDelegate
import com.melnoto.sdk.RTBFullscreenRequestConfiguration
import com.melnoto.sdk.RTBUserTargeting
import com.melnoto.sdk.protocols.RTBDSPInterstitialProtocol

internal class GraviteRTBFullscreen : FullscreenAd() {

    /**
     * Assigned only inside the adtechpass callback, so showInternal returns false until that
     * callback has run.
     */
    private var interstitial: com.melnoto.sdk.RTBFullscreenAd? = null
    private var adapters: List<RTBDSPInterstitialProtocol>? = null
    private var configManager: RTBRequestConfigManager? = null
    private var creativeId: String? = null
    private var price: Ad.Price? = null
    private var unloaded = false

    override fun getPrice(): Ad.Price? {
        return price
    }

    override fun loadInternal(
        activity: Activity,
        adId: String,
        waterfallId: String,
        gpid: String?
    ): Boolean {
        // Cleared on each load so that a reload after an unload is not ignored by the fetch
        // callback.
        unloaded = false
        val key = GraviteRTBHelper.setUpAndParseKey(adId)
        // An unparseable key fails the load at once, before any adapters are built or a fetch
        // starts.
        if (key == null) {
            notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
            return false
        }
        val fullyQualifiedPlacementId = key.placementId
        val bundleId = key.bundleId
        // Stays false unless the network options, their graviteRTBOptions and the flag itself are
        // all present.
        var forceCloseButtonForMraid = false
        AdNetworkConfigurationsHelper.getAdNetworkOptions()?.graviteRTBOptions?.forceCloseButtonForMraid?.let {
            forceCloseButtonForMraid = it
        }
        val configuration = RTBFullscreenRequestConfiguration(
            fullyQualifiedPlacementId,
            bundleId,
            forceCloseButtonForMraid
        ).apply {
            // sellerId is set only when supply-chain data exists; otherwise the SDK default is
            // kept.
            supplyChainData?.let {
                sellerId = it.accountId
            }
            targetingInformation?.userTargeting?.let { userTargeting ->
                val rtbUserTargeting = RTBUserTargeting(
                    userId = userTargeting.userID,
                    userGender = GraviteRTBHelper.parseGenderToRTB(userTargeting.gender),
                    userKeywords = userTargeting.keywords,
                    userYOB = userTargeting.yearOfBirth,
                )
                setUserTargeting(rtbUserTargeting)
            }
            this.gpid = gpid
        }
        // The same adapter list goes to the config manager and later to the SDK ad, so the
        // manager's bookkeeping matches the adapters actually used.
        val dspAdapters = getDSPAdapters(activity, waterfallId)
        this.adapters = dspAdapters
        this.configManager = RTBRequestConfigManager(
            configuration = config,
            dspInterstitialAdapterList = dspAdapters,
        )
        // loadInternal returns true before this callback runs; the real load result arrives later
        // through the delegate.
        UtiqHelper.fetchAdtechpass { result ->
            if (unloaded) {
                return@fetchAdtechpass
            }
            when (result) {
                is ActionResult.Error -> {
                    // A failed fetch is only logged, and loading continues without an adtechpass.
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(
                            Log.VERBOSE,
                            Logger.formatMessage(this, "Failed to fetch adtechpass: ${result.message}")
                        )
                    }
                }
                is ActionResult.Success<*, *> -> {
                    // Existing user targeting is kept and only the adtechpass is added; a fresh
                    // targeting object is used if none was set earlier.
                    val tmpUserTargeting = configuration.userTargeting ?: RTBUserTargeting()
                    tmpUserTargeting.utiqAdtechpass = result.value as String
                    configuration.userTargeting = tmpUserTargeting
                }
            }

            // The ad is created and loaded whether or not the fetch succeeded.
            this.interstitial = com.melnoto.sdk.RTBFullscreenAd(activity).also { interstitial ->
                interstitial.delegate = createListener()
                interstitial.dspAdapters = adapters
                interstitial.load(configuration)
            }
        }
        return true
    }

    private fun createListener(): RTBFullscreenDelegate {
        return object : RTBFullscreenDelegate {

            override fun fullscreenAdDidFailToReceiveAd(
                fullscreenAd: com.melnoto.sdk.RTBFullscreenAd,
                error: String,
                networkName: String
            ) {
                // The failing network is reported to the config manager before the listener hears
                // of the failure.
                configManager?.didFailToLoad(networkName)
                notifyListenerThatAdFailedToLoad(error)
            }

            override fun fullscreenAdDidPauseForAd(
                fullscreenAd: com.melnoto.sdk.RTBFullscreenAd,
                networkName: String
            ) {
                // Pausing the app for the ad counts as the ad being shown.
                notifyListenerThatAdIsShown()
                notifyListenerPauseForAd()
            }

            override fun fullscreenAdDidReceiveAd(
                fullscreenAd: com.melnoto.sdk.RTBFullscreenAd,
                bidInfo: RTBBidInfo,
                networkName: String
            ) {
                // Price is stored as USD CPM; until a bid arrives, getPrice returns null.
                price = Ad.Price(bidInfo.priceCPM, PriceInfo.Currency.USD)
                configManager?.didLoadAd(networkName, bidInfo.bidder)
                creativeId = bidInfo.creativeId
                notifyListenerThatAdWasLoaded()
            }

            override fun fullscreenAdDidRecordClick(
                fullscreenAd: com.melnoto.sdk.RTBFullscreenAd,
                networkName: String
            ) {
                notifyListenerThatAdWasClicked()
            }

            /**
             * Resuming after the ad needs no action here.
             */
            override fun fullscreenAdDidResumeAfterAd(
                fullscreenAd: com.melnoto.sdk.RTBFullscreenAd,
                networkName: String
            ) {
            }
        }
    }

    private fun getDSPAdapters(
        activity: Activity,
        waterfallId: String
    ): List<RTBDSPInterstitialProtocol> {
        // extraInfo holds "|"-separated "network=key" pairs for the bidding adapters
        val items = this.config.extraInfo?.split("|")
        // Items that are not exactly one "network=key" pair are dropped: for
        // "admobBiddingKey=a|x|b=c=d", only the first item is kept, since "x" splits into 1 part
        // and "b=c=d" into 3. Unknown network names also give null.
        val adapters = items?.mapNotNull { item ->
            val pair = item.split("=")
            if (pair.size == 2) {
                val network = pair[0]
                val keyValue = pair[1]
                when (network) {
                    "admobBiddingKey" -> AdMobDSPFullscreen().apply {
                        adID = keyValue
                        requestId = waterfallId
                    }
                    "metaBiddingKey" -> {
                        // Meta needs an app id and a placement id parsed from the value;
                        // unparseable values are logged and skipped.
                        val key = MetaBiddingHelper.parseKey(keyValue)
                        if (key != null) {
                            MetaBiddingFullscreen().apply {
                                appId = key.appId
                                placementId = key.placementId
                            }
                        } else {
                            if (Logger.isLoggable(Log.WARN)) {
                                Logger.log(
                                    Log.WARN,
                                    Logger.formatMessage(this, "Could not use MetaBidding key: $keyValue")
                                )
                            }
                            null
                        }
                    }
                    else -> null
                }
            } else {
                null
            }
        } ?: emptyList()
        // Each adapter receives the loading activity.
        adapters.forEach {
            it.activity = activity
        }
        return adapters
    }

    override fun getAdditionalInfo(): String {
        // Either part prints "null" until a bid has been received.
        return "bidder:${configManager?.currentBidderName} creativeId:$creativeId"
    }

    override fun showInternal(): Boolean {
        // Uses the activity held by the base class, and returns false when no SDK ad exists yet.
        return interstitial?.show(activity) ?: false
    }

    override fun unloadInternal() {
        unloaded = true
        // Only the SDK ad is dropped; the adapters and config manager stay until the next load
        // replaces them.
        interstitial = null
    }

    override fun pause() {
        // Adapters are paused before the base class pauses.
        adapters?.forEach { it.pause() }
        super.pause()
    }

    override fun resume(activity: Activity) {
        // On resume the order is reversed: the base class first, then the adapters with the new
        // activity.
        super.resume(activity)
        adapters?.forEach { it.resume(activity) }
    }

    /**
     * Null before the first load, because the manager is created in loadInternal.
     */
    override fun getConfigForReporting(): AdConfig? = configManager?.config
}
