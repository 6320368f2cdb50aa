/*
 * Loads banners from the MBridge SDK as a BannerAd subclass. loadInternal first resolves placement
 * and unit ids through MintegralHelper and maps the requested size to an SDK size. It then builds
 * and loads an MBBannerView whose listener forwards load results and clicks to the base class
 * notifiers. pause, resume and unloadInternal pass the lifecycle on to that view, which stays null
 * until a load gets past the id and size checks.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.view.View
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.MintegralHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

internal class MintegralBanner : BannerAd() {

    override val bannerView: View?
        get() = mbBannerView

    /**
     * Reads the creative id from the current view; with no view, the text becomes
     * "creativeId:null".
     */
    override val additionalInfo: String?
        get() = "creativeId:" + mbBannerView?.creativeIdWithUnitId

    private var mbBannerView: MBBannerView? = null

    override fun pause() {
        super.pause()
        mbBannerView?.onPause()
    }

    override fun resume(activity: Activity) {
        super.resume(activity)
        mbBannerView?.onResume()
    }

    override fun loadInternal(
        activity: Activity,
        adId: String,
        size: BannerSize,
        collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?,
        waterfallId: String,
        gpid: String?
    ): Boolean {
        // An Error result reports its message as a load failure and returns false before any view
        // exists; a Success result supplies the ids used to initialize the view.
        val mintegralValues = MintegralHelper.initAndExtractMintegralValues(this.activity.application, adId).let {
            when (it) {
                is ActionResult.Success -> it.value
                is ActionResult.Error -> {
                    notifyListenerThatAdFailedToLoad(it.message)
                    return false
                }
            }
        }

        // 320x53 and 320x50 share one SDK size. Any size not listed here is reported as
        // unsupported and returns false, so no view is created.
        val sizeToLoad = when (size) {
                    BannerSize.Banner320x53,
                    BannerSize.Banner320x50 -> com.mbridge.msdk.out.BannerSize(4, 0, 0)

                    BannerSize.Banner320x100 -> com.mbridge.msdk.out.BannerSize(1, 0, 0)

                    BannerSize.Banner300x250 -> com.mbridge.msdk.out.BannerSize(2, 0, 0)

                    else -> {
                        notifyListenerThatAdFailedToLoad("unsupported size")
                        return false
                    }
        }
        // The view is initialized with the size and both ids before the listener is attached and
        // the load starts.
        mbBannerView = MBBannerView(activity)
        mbBannerView?.init(sizeToLoad, mintegralValues.placementId, mintegralValues.unitId)

        // Disable the SDK's automatic banner refresh
        mbBannerView?.setRefreshTime(0)

        mbBannerView?.setBannerAdListener(createBannerAdListener())

        // Returning true only means the load was started; success or failure arrives later through
        // the listener.
        mbBannerView?.load()
        return true
    }

    /**
     * Releases the SDK view and clears the reference, so bannerView returns null until the next
     * load.
     */
    override fun unloadInternal() {
        mbBannerView?.release()
        mbBannerView = null
    }

    private fun createBannerAdListener(): BannerAdListener {
        return object : BannerAdListener {
            override fun onLoadSuccessed(mbridgeIds: MBridgeIds?) {
                notifyListenerThatAdWasLoaded()
            }

            override fun onLoadFailed(mbridgeIds: MBridgeIds?, errorMsg: String?) {
                notifyListenerThatAdFailedToLoad(errorMsg)
            }

            /**
             * Impressions, leaving the app, full-screen changes and banner closes are not
             * forwarded to the base class.
             */
            override fun onLogImpression(mbridgeIds: MBridgeIds?) {
                // ignore
            }

            override fun onClick(mbridgeIds: MBridgeIds?) {
                // The pause is reported before the click is counted.
                notifyListenerPauseForAd()
                notifyListenerThatAdWasClicked()
            }

            override fun onLeaveApp(mbridgeIds: MBridgeIds?) {
                // ignore
            }

            override fun showFullScreen(mbridgeIds: MBridgeIds?) {
                // ignore
            }

            override fun closeFullScreen(mbridgeIds: MBridgeIds?) {
                // ignore
            }

            override fun onCloseBanner(mbridgeIds: MBridgeIds?) {
                // ignore
            }
        }
    }
}
