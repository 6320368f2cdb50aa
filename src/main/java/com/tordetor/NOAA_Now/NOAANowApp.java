/*
 * Holds the app-wide state for ads and networking. It starts the AATKit SDK once and counts
 * started activities to spot when the app comes to the foreground. At that point it creates fresh
 * interstitial and banner placements, unless the REMOVEADS preference is set. AATKit placement
 * callbacks land here and update two flags, which getInterstitialIfAvailable and
 * getBannerPlacementIfAvailable check before handing placements to screens. Screens reach this
 * object through the static getInstance, and it also builds a shared OkHttpClient lazily.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.AutoLoadBannerPlacementListener;
import com.taltator.addapptr.BannerPlacementSize;
import com.taltator.addapptr.FullscreenPlacement;
import com.taltator.addapptr.FullscreenPlacementListener;
import com.taltator.addapptr.NonIABConsent;
import com.taltator.addapptr.Placement;
import com.taltator.addapptr.SimpleConsent;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class NOAANowApp extends Application implements Application.ActivityLifecycleCallbacks, AutoLoadBannerPlacementListener, FullscreenPlacementListener {
	/**
	 * Set in onCreate, so it is null until the platform has created the application object.
	 */
	private static NOAANowApp sInstance;
    private FullscreenPlacement mInterstitialAd;
    private AutoLoadBannerPlacement mBannerAd;
	private OkHttpClient okhttpClient;
	/**
	 * Number of activities between onActivityStarted and onActivityStopped; 0 means no activity is
	 * visible.
	 */
	private int activityReferences = 0;
	/**
	 * Remembers whether the last stopped activity stopped for a configuration change, so a
	 * rotation's stop/start pair is not taken as leaving and re-entering the foreground.
	 */
	private boolean isActivityChangingConfigurations = false;
	/**
	 * Set by the interstitial callbacks and cleared only when the app goes to the background,
	 * which limits interstitials to one per foreground session.
	 */
	private boolean interstitialDisplayed = false;
	/**
	 * Follows the latest banner callback: true after onHaveAd, false after onNoAd.
	 */
	private boolean bannerReady = false;
	// No AppLovin SDK is started, so this stays false.
	public boolean appLovinSDKInitialized = false;
	// Old-version ad members (AdMob and Amazon are stand-ins: no ad ever loads).
	public boolean isAmazonStoreAvailable = false;
	public boolean amazonInterstitialFailed = false;
	public com.google.android.gms.ads.AdView admobAdView;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		// Need to keep track of activities so we can determine when the app enters and exits the background
		registerActivityLifecycleCallbacks(this);

		AATKitConfiguration aatKitConfiguration = new AATKitConfiguration(this);
		aatKitConfiguration.setConsent(new SimpleConsent(NonIABConsent.OBTAINED));
		// Consent is placed on the configuration before init, and placements are only created
		// later from onActivityStarted, once the SDK is running.
		AATKit.init(aatKitConfiguration);
	}


	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		activityReferences++;
		// Example: on rotation the old activity stops with isChangingConfigurations true (count
		// goes from 1 to 0, flag set), then the new one starts (count back to 1), and the flag
		// keeps ads from being created again.
		if (activityReferences == 1 && !isActivityChangingConfigurations) {
			// App enters foreground
			SharedPreferences mSettings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
			boolean removeAds = mSettings.getBoolean("REMOVEADS", false);
			if (!removeAds) {
				loadInterstitial();
				loadBannerAd(activity);
			}
		}

	}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {
		// Read before the decrement so the check below sees the state of the activity that is
		// stopping.
		isActivityChangingConfigurations = activity.isChangingConfigurations();
		activityReferences--;
		if (activityReferences == 0 && !isActivityChangingConfigurations) {
			// App enters background
			interstitialDisplayed = false;
		}
	}

	@Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
	@Override
    public void onActivityResumed(@NonNull Activity activity) {}
	@Override
    public void onActivityPaused(@NonNull Activity activity) {}
	@Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
	@Override
    public void onActivityDestroyed(@NonNull Activity activity) {}


	@Override
	public void onPauseForAd(Placement placement) {
		if (placement.getName().equals("InterstitialPlacement")) {
			// Both this and onResumeAfterAd set the flag, so it stays true until onActivityStopped
			// clears it when the last activity leaves.
			interstitialDisplayed = true;
		}
	}

	@Override
	public void onResumeAfterAd(Placement placement) {
		if (placement.getName().equals("InterstitialPlacement")) {
			interstitialDisplayed = true;
		}
	}

	@Override
	public void onHaveAd(Placement placement) {
		// Only banner callbacks change bannerReady; interstitial readiness is queried directly
		// through hasAd instead.
		if (placement.getName().equals("BannerPlacement")) {
			bannerReady = true;
		}
	}

	@Override
	public void onNoAd(Placement placement) {
		if (placement.getName().equals("BannerPlacement")) {
			bannerReady = false;
		}
	}

	// An interstitial may be shown only if none has been shown since the app last came to the foreground.
	public boolean interstitialAvailable() {
		// Checks only the shown flag, not whether an ad has loaded; getInterstitialIfAvailable
		// checks both.
		return !interstitialDisplayed;
	}

	// Shows the AATKit interstitial if one may be shown now.
	public void showAd() {
		FullscreenPlacement placement = getInterstitialIfAvailable();
		if (placement != null) {
			placement.show();
		}
	}

	// Old screens: the interstitial is AATKit's.
	public void showAd(Activity activity) {
		// The activity argument is not used.
		showAd();
	}

	public com.google.android.gms.ads.AdRequest getAdRequest() {
		return new com.google.android.gms.ads.AdRequest.Builder().build();
	}

	public com.amazon.device.ads.AdTargetingOptions getAdOptions() {
		return new com.amazon.device.ads.AdTargetingOptions();
	}

    // Prevent AATKit from showing interstitial ads when it's not OK to do so.
	public FullscreenPlacement getInterstitialIfAvailable() {
		// Returns null when an interstitial was already shown this session, when no placement
		// exists (ads removed or creation returned null) or when no ad has loaded yet.
		if (!interstitialDisplayed && mInterstitialAd != null) {
			if (mInterstitialAd.hasAd()) {
				return mInterstitialAd;
			}
		}
		return null;
	}

	// Prevent AATKit from showing banner ads when we aren't ready.
	public AutoLoadBannerPlacement getBannerPlacementIfAvailable() {
		// Returns null when ads are removed, creation returned null or the last banner callback
		// was onNoAd.
		if (bannerReady && mBannerAd != null) {
			return mBannerAd;
		}
		return null;
	}

	/**
	 * @return NOAANowApp singleton instance
	 */
	public static NOAANowApp getInstance() {
		return sInstance;
	}

	public void loadInterstitial() {
		// Runs on each foreground entry and replaces the previous reference; the listener is
		// attached before reload so load and display callbacks reach this class.
		mInterstitialAd = AATKit.createFullscreenPlacement("InterstitialPlacement");
		if (mInterstitialAd != null) {
			mInterstitialAd.setListener(this);
			mInterstitialAd.reload();
		}
	}

	public void loadBannerAd(Activity activity) {

		// The size comes from the width of the activity that brought the app forward, and
		// startAutoReload lets the placement keep refreshing ads itself.
		mBannerAd = AATKit.createAutoLoadBannerPlacement("BannerPlacement", getAdSize(activity));
		if (mBannerAd != null) {
			mBannerAd.setListener(this);
			mBannerAd.startAutoReload();
		}

	}

	private BannerPlacementSize getAdSize(Activity activity) {
		// Determine the screen width to use for the ad width.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int defaultWidth = displayMetrics.widthPixels;
		int adWidth;

		// API 30 and later measure the activity's window bounds, while older versions use the
		// whole display width; both are divided by density to get dp.
		if (Build.VERSION.SDK_INT >= 30) {
			WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
			adWidth = (int) (windowMetrics.getBounds().width() / displayMetrics.density);
		}
		else {
			adWidth = (int) (defaultWidth / displayMetrics.density);
		}

		BannerPlacementSize BannerPlacementSize = com.taltator.addapptr.BannerPlacementSize.Banner320x50;
		// Example: a 1080 px window at density 2.625 gives 411 dp and picks 468x60; 320 dp or less
		// keeps 320x50, and more than 468 dp picks 768x90.
		if (adWidth > 320 && adWidth <= 468) {
			BannerPlacementSize = com.taltator.addapptr.BannerPlacementSize.Banner468x60;
		} else if (adWidth > 468) {
			BannerPlacementSize = com.taltator.addapptr.BannerPlacementSize.Banner768x90;
		}

		return BannerPlacementSize;
	}

	public OkHttpClient getOkhttpClient() {
		// Built on the first call and returned on later calls, so all callers share one instance;
		// cache(null) turns off the HTTP response cache.
		if (okhttpClient == null) {
			okhttpClient = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.followRedirects(true)
					.followSslRedirects(true)
					.retryOnConnectionFailure(true)
					.cache(null)
					.build();
		}
		return okhttpClient;
	}

	// Client that checks certificates and host names against the platform's trusted CAs
	public OkHttpClient getTrustAllCertsClient() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
		final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust anchors.
		trustManagerFactory.init((KeyStore) null);
		final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

		final SSLContext sslContext = SSLContext.getInstance("SSL");
		sslContext.init(null, trustManagers, new SecureRandom());
		// Takes the first manager as the X509TrustManager, because OkHttp's sslSocketFactory needs
		// it together with the socket factory.
		final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
		// A new client is built on every call and is separate from getOkhttpClient's instance.
		return builder.build();
	}
}
