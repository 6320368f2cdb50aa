package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Handles loading and presenting app open ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;

    public static boolean isShowingAd = false;

    private Activity currentActivity;

    private final NOAANowApp mApplication;

    /**
     * Constructor.
     *
     * @param application - Pass a reference to the NOAANowApp instance
     */
    public AppOpenManager(NOAANowApp application) {
        this.mApplication = application;
        // Activity callbacks track which activity to show on; the process observer shows an ad
        // when the app returns to the foreground.
        mApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @SuppressWarnings("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        SharedPreferences prefs = mApplication.getSharedPreferences("PrefsFile", 0);
        boolean removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
        // Ads appear only after more than 3 opens. Once past that, the counter is pinned at 4
        // here.
        int timesUsed = prefs.getInt("TIMESOPENED",0);

        SharedPreferences.Editor editor = prefs.edit();
        if (!removeAdsPurchased && timesUsed > 3) {
            showAdIfAvailable();

            editor.putInt("TIMESOPENED", 4);
            editor.apply();
        }
    }

    /**
     * Keeps at most one ready ad. One loaded 4 or more hours ago counts as unavailable and gets
     * replaced.
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        // Called when an app open ad has loaded.
                        AppOpenManager.this.appOpenAd = appOpenAd;
                        // Load time drives the 4-hour expiry in isAdAvailable.
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                mApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show while the title screen is the only activity.
        if (!TitleView.isOnlyActivity) {
            return;
        }

        // When an ad is already showing or none is ready, a fetch is started so one is ready next
        // time.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                            // Preloads the next ad as soon as this one is dismissed.
                            fetchAd();
                        }

                        // On a show failure the ad stays stored and isShowingAd stays false, so a
                        // later start can try it again.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) { }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity is the last started or resumed activity.
            appOpenAd.show(currentActivity);

        } else {
            fetchAd();
        }
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // loadTime is 0 until the first load, so the difference is then the full epoch time.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        // 4 hours gives 14,400,000 ms.
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    //region Activity lifecycle methods.
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not current.
        currentActivity = null;
    }

    //endregion
}
