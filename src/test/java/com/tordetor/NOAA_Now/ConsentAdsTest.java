/*
 * Installs two shadows for every test: one that reports Google Play services as available and one
 * whose fused location client already knows a last location. Each test builds TitleView and lets
 * the main looper run posted work. It then reads either the LATITUDE and LONGITUDE preferences or,
 * by reflection, the ad fields of the NOAANowApp instance. Permission grants and the REMOVEADS
 * flag must be in place before start() for the activity to see them.
 */
package com.tordetor.NOAA_Now;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// Consent -> location, and the ad placements NOAANowApp makes when the app comes to the foreground.
// Under Robolectric there is no Google Play services app: GoogleApiAvailability answers "missing" and the real
// fused client's getLastLocation fails (SERVICE_INVALID), so TitleView never asks for location. These tests
// stand in for a device that has it: Play services present and a fused client whose last location is known.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ConsentAdsTest.PlayServicesPresent.class, ConsentAdsTest.LastLocationKnown.class})
public class ConsentAdsTest {
    // Every availability check answers SUCCESS, whatever context is passed.
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    // Replaces the static factory with a dynamic proxy: getLastLocation returns an already
    // completed Task holding the fixed location, and any other method answers null.
    @Implements(LocationServices.class)
    public static class LastLocationKnown {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            Location location = new Location("fused");
            // 47.5 and -122.25 are exact as floats, which lets the tests compare the stored values
            // with a delta of 0.
            location.setLatitude(47.5);
            location.setLongitude(-122.25);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class},
                    (proxy, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(location) : null);
        }
    }

    // The same preferences file that TitleView reads and writes, opened through the test
    // application.
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(TitleView.PREFS_FILE, Context.MODE_PRIVATE);

    private TitleView start() {
        TitleView activity = Robolectric.buildActivity(TitleView.class).setup().get();
        // Idling runs what the activity posted to the main thread, such as the listener of the
        // location Task, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Object placement(String field) throws Exception {
        Field f = NOAANowApp.class.getDeclaredField(field);
        f.setAccessible(true);
        // getDeclaredField finds the field whatever its access, and setAccessible lets the read go
        // through; the value is taken from the singleton application.
        return f.get(NOAANowApp.getInstance());
    }

    @Test
    public void consentWithLocationPermissionSavesTheLastLocation() {
        // Granted before the activity starts, so the location is read without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        assertEquals(47.5f, prefs.getFloat("LATITUDE", 0), 0);
        assertEquals(-122.25f, prefs.getFloat("LONGITUDE", 0), 0);
    }

    @Test
    public void consentAsksForLocationAndSavesItOnceGranted() {
        TitleView activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without a grant the activity asks for these three permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE}, request.requestedPermissions);
        assertFalse(prefs.contains("LATITUDE"));

        // The shadow grant makes later permission checks pass; the result callback alone does not
        // change them.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Robolectric delivers no permission result, so the callback is called by hand with every
        // permission granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(47.5f, prefs.getFloat("LATITUDE", 0), 0);
    }

    @Test
    public void foregroundCreatesThePlacements() throws Exception {
        start();
        assertNotNull(placement("mInterstitialAd"));
        assertNotNull(placement("mBannerAd"));
    }

    @Test
    public void removeAdsSuppressesThePlacements() throws Exception {
        // Written before start() so the flag is already set when the activity and the app read it.
        prefs.edit().putBoolean("REMOVEADS", true).apply();
        start();
        assertNull(placement("mInterstitialAd"));
        assertNull(placement("mBannerAd"));
    }
}
