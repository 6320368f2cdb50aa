/*
 * Each test starts a fresh TitleView through Robolectric's full lifecycle and then inspects the
 * action bar menu, the intents it started or the dialogs it showed. Any store the test needs is
 * registered with the shadow package manager through Stores before start(), so the menu built
 * during setup can see it. With no store the menu has three items. Play and Amazon both add Local
 * Weather, Remove Ads and Ocean Conditions Forecast, but only Amazon enables Remove Ads straight
 * away.
 */
package com.tordetor.NOAA_Now;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// TitleView's options menu by store, its About and Privacy Policy actions, and the start-up checks.
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, resume and makes the activity visible, so the returned activity
     * already has its options menu; Stores still idles the main looper before reading it.
     */
    private TitleView start() {
        return Robolectric.buildActivity(TitleView.class).setup().get();
    }

    @Test
    public void withoutStoreOnlyPolicySupportAndAbout() {
        TitleView activity = start();
        assertEquals(List.of("Privacy Policy", "Support", "About"), Stores.titles(activity));
    }

    @Test
    public void playMenuWaitsForTheRemoveAdsProduct() throws Exception {
        Stores.play();
        TitleView activity = start();
        assertEquals(List.of("Local Weather", "Remove Ads", "Ocean Conditions Forecast", "Privacy Policy", "Support",
                "About"), Stores.titles(activity));
        assertFalse(Stores.item(activity, R.string.ad_free).isEnabled());
        assertFalse(Stores.item(activity, R.string.ocean_conds_forecast).isEnabled());
    }

    @Test
    public void amazonMenuOffersRemoveAds() throws Exception {
        Stores.amazon();
        TitleView activity = start();
        assertEquals(List.of("Local Weather", "Remove Ads", "Ocean Conditions Forecast", "Privacy Policy", "Support",
                "About"), Stores.titles(activity));
        assertTrue(Stores.item(activity, R.string.ad_free).isEnabled());
        assertFalse(Stores.item(activity, R.string.ad_free).isChecked());
    }

    @Test
    public void aboutShowsVersion() {
        TitleView activity = start();
        // Stores.select returns false for a disabled item, so this also proves About is enabled
        // without any store.
        assertTrue(Stores.select(activity, R.string.about));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Version 12.0"));
    }

    @Test
    public void privacyPolicyOpensInAChooser() {
        TitleView activity = start();
        assertTrue(Stores.select(activity, R.string.privacy_policy));
        // getNextStartedActivity returns the oldest recorded intent and removes it from the queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real VIEW intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://www.app-vendor.example/privacy/privacy_policy.html", view.getDataString());
    }

    @Test
    public void localWeatherOpensTheCompanionAppInTheStore() throws Exception {
        Stores.amazon();
        TitleView activity = start();
        // Local Weather opens an amzn: link, which only resolves because Stores.amazon registered
        // a VIEW activity for that scheme.
        assertTrue(Stores.select(activity, R.string.local_weather));
        assertEquals("amzn://apps/android?asin=B00H3LC2TG", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineStartWarnsAndEveryStartIsCounted() {
        // With no active network info, the start-up connectivity check sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<TitleView> controller = Robolectric.buildActivity(TitleView.class).setup();
        assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The same instance is started a second time without being recreated, so the expected
        // count of 2 shows that TIMESOPENED also rises on a restart, not just on creation.
        controller.pause().stop().start();
        assertEquals(2, app.getSharedPreferences(TitleView.PREFS_FILE, Context.MODE_PRIVATE).getInt("TIMESOPENED", 0));
    }

    @Test
    public void onlineStartShowsNoWarning() {
        start();
        // Robolectric resets its shadows between tests, so a null result here means this start
        // showed no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
