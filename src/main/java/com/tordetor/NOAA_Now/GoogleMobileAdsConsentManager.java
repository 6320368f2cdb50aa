/*
 * Wraps the User Messaging Platform consent flow for one activity. gatherConsent refreshes the
 * consent information, then loads and shows the consent form if required, and reports the outcome
 * to a single listener. canRequestAds and isPrivacyOptionsRequired read the consent information
 * held by the SDK, and showPrivacyOptionsForm opens the privacy form. Static helpers produce an
 * upper-case MD5 hex digest of the device's Android ID.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GoogleMobileAdsConsentManager {
    private final ConsentInformation consentInformation;
    private final Activity activity;

    /**
     * Consent information is obtained once and reused; the stored activity is used both for the
     * update request and for showing the consent form.
     */
    public GoogleMobileAdsConsentManager(Activity context) {
        this.activity = context;
        this.consentInformation = UserMessagingPlatform.getConsentInformation(this.activity);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * True only when the SDK reports that a privacy options entry point must be offered.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @SuppressLint("UnsafeOptInUsageError")
    public void gatherConsent(
            OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .build();

        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        // Both paths end in exactly one listener call: on success, form loading follows and its
        // error is forwarded (null when there is none); if the update fails, its error is
        // forwarded and no form is shown.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () ->
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity, loadAndShowError -> onConsentGatheringCompleteListener.consentGatheringComplete(loadAndShowError)),
                requestConsentError -> onConsentGatheringCompleteListener.consentGatheringComplete(requestConsentError));
    }

    public void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // Uses the activity passed in, not the one stored at construction.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }

    private static String getEncodedDeviceId(Context context) {
        @SuppressLint("HardwareIds") String deviceId =
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ID or the emulator heuristic hashes the literal "emulator" instead, so
        // emulators share one value.
        if (deviceId == null || isEmulator()) {
            deviceId = "emulator";
            // Encode the device ID.
            deviceId = md5(deviceId);
        } else {
            // Encode the device ID.
            deviceId = md5(deviceId);
        }
        if (deviceId == null) {
            return null;
        }
        return deviceId.toUpperCase(Locale.US);
    }

    private static String md5(String s) {
        try {
            // Empty input has no digest.
            if ((s == null) || s.isEmpty())
                return null;
            String MD5 = "MD5";
            // Create MD5 Hash.
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes(), 0, s.length());
            byte[] messageDigest = digest.digest();
            // Create Hex String.
            return String.format("%032X", new BigInteger(1, messageDigest));
        } catch (NoSuchAlgorithmException e) {
            return s.substring(0, 32);
        }
    }

    private static boolean isEmulator() {
        // All three build fields must match for a device to count as an emulator.
        return Build.BOARD.equals("unknown")
                && Build.DEVICE.equals("generic")
                && Build.BRAND.equals("generic");
    }

    public interface OnConsentGatheringCompleteListener {
        /**
         * Receives null when consent gathering finished without an error.
         */
        void consentGatheringComplete(FormError error);
    }
}
