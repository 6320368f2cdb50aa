/*
 * Loads and shows a rewarded video through the melnoto RTB SDK. The request carries the parsed ad
 * key, the seller id, user targeting and bidding adapters read from the config's extra info.
 * loadInternal returns true right after starting an asynchronous adtechpass fetch, and the
 * RTBRewardedVideoAd is created and loaded only inside that fetch's callback. The unloaded flag,
 * set by unloadInternal, blocks that late creation. The delegate from createListener turns SDK
 * events into listener notifications and records price, creative id and the winning source in the
 * RTBRequestConfigManager, which later supplies the reporting config and bidder name.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import android.util.Log
import com.taltator.addapptr.PriceInfo
import com.taltator.addapptr.internal.ad.Ad
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.GraviteRTBHelper
import com.taltator.addapptr.internal.ad.networkhelpers.MetaBiddingHelper
import com.taltator.addapptr.internal.ad.networkhelpers.UtiqHelper
import com.taltator.addapptr.internal.ad.networkhelpers.bidderconfigmanager.RTBRequestConfigManager
import com.taltator.addapptr.internal.config.AdConfig
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.melnoto.sdk.RTBBidInfo
import com.melnoto.sdk.RTBRewardedVideoAd
import com.melnoto.sdk.RTBRewardedVideoDelegate
import com.melnoto.sdk.RTBRewardedVideoRequestConfiguration
import com.melnoto.sdk.RTBUserTargeting
import com.melnoto.sdk.protocols.RTBDSPRewardedVideoProtocol

internal class GraviteRTBRewardedVideo : RewardedVideoAd() {
    private var rewardedVideoAd: RTBRewardedVideoAd? = null
    private var configManager: RTBRequestConfigManager? = null

    private var adapters: List<RTBDSPRewardedVideoProtocol>? = null
    override var price: Ad.Price? = null
        private set

    private var creativeId: String? = null
    /**
     * Checked when the adtechpass fetch returns, so an ad unloaded while the fetch was pending is
     * never created or loaded.
     */
    private var unloaded = false

    override fun loadInternal(
        activity: Activity,
        adId: String,
        waterfallId: String,
        gpid: String?,
    ): Boolean {
        // Reset first so a new load after an earlier unload is not blocked by the old flag.
        unloaded = false
        val parsedKey = GraviteRTBHelper.setUpAndParseKey(adId)
        if (parsedKey == null) {
            notifyListenerThatAdFailedToLoad("Failed to parse GraviteRTB key: $adId")
            return false
        }
        val requestConfiguration = RTBRewardedVideoRequestConfiguration(
            parsedKey.placementId,
            parsedKey.bundleId,
            isMuteVideoAds()
        )

        supplyChainData?.let {
            requestConfiguration.sellerId = it.accountId
        }

        targetingInformation?.userTargeting?.let {
            requestConfiguration.userTargeting =
                RTBUserTargeting(
                    userID = it.userID,
                    gender = GraviteRTBHelper.parseGenderToRTB(it.gender),
                    keywords = it.keywords,
                    yob = it.yearOfBirth
                )
        }

        requestConfiguration.gpid = gpid

        adapters = getDSPAdapters(activity, waterfallId)
        // Created before the fetch starts, so the delegate callbacks can report the failing or
        // winning source to it.
        configManager = RTBRequestConfigManager(config, adapters ?: listOf())

        // The callback can run after loadInternal has already returned true. On success and on
        // error alike the ad is still requested, but the adtechpass is added only on success.
        UtiqHelper.fetchAdtechpass { result ->
            if (unloaded) {
                return@fetchAdtechpass
            }
            when (result) {
                is ActionResult.Success -> {
                    // Reuses the targeting built above when present, so userID, gender, keywords
                    // and year of birth are kept next to the adtechpass.
                    val userTargeting =
                        requestConfiguration.userTargeting ?: RTBUserTargeting()
                    userTargeting.utiqAdtechpass = result.value
                    requestConfiguration.userTargeting = userTargeting
                }
                is ActionResult.Error -> {
                    if (Logger.isLoggable(Log.VERBOSE)) {
                        Logger.log(
                            Log.VERBOSE,
                            Logger.formatMessage(this, "Failed to fetch adtechpass: ${result.message}")
                        )
                    }
                }
            }
            // The delegate and adapters are set before load, so events raised during loading reach
            // this instance.
            rewardedVideoAd = RTBRewardedVideoAd(activity).apply {
                delegate = createListener()
                dspAdapters = adapters
                load(requestConfiguration)
            }
        }

        return true
    }

    private fun getDSPAdapters(activity: Activity, waterfallId: String): ArrayList<RTBDSPRewardedVideoProtocol> {
        // extraInfo is a "|"-separated list of key=value entries. For example,
        // "admobBiddingKey=abc|metaBiddingKey=xyz" yields one AdMob and one Meta adapter. Entries
        // that do not split into exactly two parts and unknown keys are skipped, a repeated key
        // adds another adapter, and null extraInfo gives an empty list.
        val extras = config.extraInfo?.split("|")
        val adapters = arrayListOf<RTBDSPRewardedVideoProtocol>()
        extras?.forEach { extraString ->
            val split = extraString.split("=")
            if (split.size == 2) {
                val key = split[0]
                val value = split[1]
                if (key == "admobBiddingKey") {
                    adapters.add(AdMobDSPRewardedVideo().apply {
                        adID = value
                        requestId = waterfallId
                    })
                } else if (key == "metaBiddingKey") {
                    val parsedKey = MetaBiddingHelper.parseKey(value)
                    if (parsedKey != null) {
                        adapters.add(MetaBiddingRewardedVideo().apply {
                            appId = parsedKey.appId
                            placementId = parsedKey.placementId
                        })
                    } else {
                        if (Logger.isLoggable(Log.WARN)) {
                            Logger.log(Log.WARN, Logger.formatMessage(this, "Could not use MetaBidding key: $value"))
                        }
                    }
                }
            }
        }
        // The activity is assigned after the list is complete, so adapters from both branches
        // receive it.
        adapters.forEach {
            it.activity = activity
        }
        return adapters
    }

    override fun showInternal(): Boolean {
        // Yields false before the callback has created the ad or after an unload, because the
        // null-safe call then gives null.
        return rewardedVideoAd?.show(activity) == true
    }

    override fun unloadInternal() {
        unloaded = true
        // Clearing the reference makes a later show return false, and the flag covers a fetch that
        // is still in flight.
        rewardedVideoAd = null
    }

    private fun createListener(): RTBRewardedVideoDelegate {
        return object : RTBRewardedVideoDelegate {
            override fun rewardedVideoAdDidFailToReceiveAd(
                rtbVideoAd: RTBRewardedVideoAd,
                errorMessage: String,
                source: String,
            ) {
                // The failing source is reported to the config manager before the listener hears
                // of the failure.
                configManager?.didFailToLoad(source)
                notifyListenerThatAdFailedToLoad(errorMessage)
            }

            override fun rewardedVideoAdDidReceiveAd(
                rtbVideoAd: RTBRewardedVideoAd,
                bidInfo: RTBBidInfo,
                source: String,
            ) {
                // The winning bid's CPM is stored as a USD price. Price and creative id are set
                // before the load notification, so listeners can read them at once.
                price = Ad.Price(bidInfo.priceCPM, PriceInfo.Currency.USD)
                configManager?.didLoadAd(source, bidInfo.bidder)
                creativeId = bidInfo.creativeId
                notifyListenerThatAdWasLoaded()
            }

            override fun rewardedVideoAdDidReceiveReward(
                rtbVideoAd: RTBRewardedVideoAd,
                source: String,
            ) {
                // No reward information is passed on
                notifyListenerThatUserEarnedIncentive(null)
            }

            override fun rewardedVideoAdDidRecordClick(rtbVideoAd: RTBRewardedVideoAd, source: String) {
                notifyListenerThatAdWasClicked()
            }

            override fun rewardedVideoAdDidPauseForAd(rtbVideoAd: RTBRewardedVideoAd, source: String) {
                // Pausing for the ad is taken as the moment it is shown, so the shown notification
                // comes before the pause notification.
                notifyListenerThatAdIsShown()
                notifyListenerPauseForAd()
            }

            override fun rewardedVideoAdDidResumeAfterAd(rtbVideoAd: RTBRewardedVideoAd, source: String) {
                // Nothing to do when the ad resumes
            }
        }
    }

    override fun getAdditionalInfo(): String {
        // Before any ad has loaded, both values print as null, giving "bidder:null
        // creativeId:null".
        return "bidder:${configManager?.getCurrentBidderName()} creativeId:$creativeId"
    }

    override fun pause() {
        // Adapters are paused before the superclass, and resume reverses this by resuming them
        // after the superclass.
        adapters?.forEach { adapter -> adapter.pause() }

        super.pause()
    }

    override fun resume(activity: Activity) {
        super.resume(activity)

        adapters?.forEach { adapter -> adapter.resume(activity) }
    }

    override fun getConfigForReporting(): AdConfig? {
        // Stays null until a load has got past key parsing.
        return configManager?.getConfig()
    }
}
