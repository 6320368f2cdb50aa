/*
 * Listens for Amazon ad events in one of two modes, chosen by the constructor that was used: with
 * a view, it resizes that view around an Amazon banner and falls back to an AdMob banner when the
 * Amazon ad fails; with the application, it reports a failed Amazon interstitial. Each callback
 * checks which field is set to tell the modes apart.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AmazonListener extends DefaultAdListener {
    private RelativeLayout.LayoutParams layoutParams;
    private View view;
    private NOAANowApp noaaNowApp;

    public AmazonListener(View v){
        view = v;
        // The cast needs the view's parent to be a RelativeLayout; these cached params are changed
        // and reapplied by both callbacks.
        layoutParams = (android.widget.RelativeLayout.LayoutParams) view.getLayoutParams();
    }
    public AmazonListener(NOAANowApp application) { noaaNowApp = application; }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        if (view != null) {
            // -2 is WRAP_CONTENT, so the view shrinks and sits above the Amazon banner.
            layoutParams.height = -2;
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.amazonAdView);
            view.setLayoutParams(layoutParams);
            view.requestLayout();
        }
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError adError) {
        if (view != null) {
            // Setup admob banner if ads failed to load
            layoutParams.height = -1;
            // -1 set above is MATCH_PARENT, so the view fills the space the banner would have
            // used.
            view.setLayoutParams(layoutParams);
            view.requestLayout();

            Activity activity = getActivity();
            if (activity != null) {
                NOAANowApp application = (NOAANowApp) activity.getApplicationContext();
                application.admobAdView = activity.findViewById(R.id.adView);
                AdRequest adRequest = application.getAdRequest();
                application.admobAdView.setAdListener(new AdMobListener(view));
                application.admobAdView.loadAd(adRequest);
            }
        } else if (noaaNowApp != null) {
            // Interstitial listener: fall back to another interstitial
            noaaNowApp.amazonInterstitialFailed = true;
            noaaNowApp.loadInterstitial();
        }
    }


    /**
     * Unwraps ContextWrapper layers through getBaseContext until it finds an Activity, and returns
     * null if the chain ends without one.
     */
    private Activity getActivity() {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }
}
