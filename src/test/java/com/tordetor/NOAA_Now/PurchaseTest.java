/*
 * Hands TitleView purchases the way the Play Billing and Amazon IAP libraries deliver them, then
 * checks the REMOVEADS and SPACE preferences and the store menu items. Each test calls Stores.play
 * or Stores.amazon before start builds the activity. Play purchases are built from their JSON
 * form. Amazon updates are built with the IAP model builders and passed to the activity's
 * purchasingListener. The prefs field reads the same file TitleView writes, so a test can check
 * its state directly after each callback.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.amazon.device.iap.internal.model.PurchaseUpdatesResponseBuilder;
import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Purchases as the billing libraries deliver them to TitleView. No store answers under Robolectric, so the app
// stays unpaid unless a test hands it a purchase.
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The product id that both stores' payloads carry.
     */
    private static final String REMOVE_ADS_SKU = "com.tordetor.noaanow.iap.removeads";

    /**
     * Opened on TitleView.PREFS_FILE, so writes the activity makes are visible here.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(TitleView.PREFS_FILE, Context.MODE_PRIVATE);

    /**
     * Advances the main looper by one second of simulated time so that tasks the activity posted
     * or delayed within that second run before a test acts.
     */
    private static TitleView start() {
        TitleView activity = Robolectric.buildActivity(TitleView.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * The library reads purchaseState 4 as pending and other values as purchased. The signature is
     * not checked on this path.
     */
    private static Purchase playPurchase(int state) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.tordetor.NOAA_Now\",\"productId\":\""
                + REMOVE_ADS_SKU + "\",\"purchaseTime\":1,\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\",\"autoRenewing\":true,\"acknowledged\":false}", "signature");
    }

    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /**
     * A receipt counts as canceled when its cancel date is set, so null gives an active
     * subscription.
     */
    private static PurchaseUpdatesResponse amazonUpdate(Date cancelDate) {
        ReceiptBuilder receipt = new ReceiptBuilder().setReceiptId("receipt").setSku(REMOVE_ADS_SKU)
                .setProductType(ProductType.SUBSCRIPTION).setPurchaseDate(new Date(0)).setCancelDate(cancelDate);
        return new PurchaseUpdatesResponseBuilder().setRequestId(new RequestId())
                .setRequestStatus(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL)
                .setUserData(new UserDataBuilder().setUserId("user").setMarketplace("US").build())
                .setReceipts(List.of(receipt.build())).setHasMore(false).build();
    }

    /**
     * Under Play, start must bind the Play billing service. With no purchase delivered, ad_free
     * cannot be selected and there is no cancel item.
     */
    @Test
    public void playPathReachesTheBillingClientAndStaysUnpaid() throws Exception {
        Stores.play();
        TitleView activity = start();
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
        assertEquals("com.android.vending", bind.getPackage());
        assertFalse(prefs.getBoolean("REMOVEADS", false));
        assertFalse(Stores.select(activity, R.string.ad_free));
        assertFalse(Stores.titles(activity).contains(activity.getString(R.string.cancel_sub)));
    }

    @Test
    public void failedBillingSetupIsRetriedOnce() throws Exception {
        Stores.play();
        Robolectric.buildActivity(TitleView.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The empty body drains every service intent recorded so far, so the wait below can only
        // succeed on a bind started later.
        while (app.getNextStartedService() != null) {
            // the connections started by onCreate and the menu
        }
        // The library reports the failed setup on its own thread; TitleView binds again 500 ms later.
        TestSupport.await(() -> {
            // Each poll advances the looper 100 ms, so the delayed rebind falls due after about
            // five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.getNextStartedService() != null;
        });
    }

    /**
     * A purchased state sets REMOVEADS and a SPACE of 4. The cancel item then opens the Play
     * subscriptions page for this package and SKU.
     */
    @Test
    public void playPurchaseSetsRemoveAdsAndSpaceAndOffersCancel() throws Exception {
        Stores.play();
        TitleView activity = start();
        activity.onPurchasesUpdated(ok(), List.of(playPurchase(0)));
        assertTrue(prefs.getBoolean("REMOVEADS", false));
        assertEquals(4, prefs.getInt("SPACE", 0));

        assertTrue(Stores.select(activity, R.string.cancel_sub));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals("http://play.google.com/store/account/subscriptions?package=com.tordetor.NOAA_Now&sku="
                + REMOVE_ADS_SKU, intent.getDataString());
    }

    @Test
    public void pendingPlayPurchaseStaysUnpaid() throws Exception {
        Stores.play();
        TitleView activity = start();
        // State 4 is read as pending, so REMOVEADS must stay unset.
        activity.onPurchasesUpdated(ok(), List.of(playPurchase(4)));
        assertFalse(prefs.getBoolean("REMOVEADS", false));
    }

    /**
     * An active Amazon receipt marks the app paid and leaves ad_free checked but disabled.
     */
    @Test
    public void amazonSubscriptionReceiptSetsRemoveAds() throws Exception {
        Stores.amazon();
        TitleView activity = start();
        activity.purchasingListener.onPurchaseUpdatesResponse(amazonUpdate(null));
        assertTrue(prefs.getBoolean("REMOVEADS", false));
        assertEquals(4, prefs.getInt("SPACE", 0));
        assertTrue(Stores.item(activity, R.string.ad_free).isChecked());
        assertFalse(Stores.item(activity, R.string.ad_free).isEnabled());
    }

    @Test
    public void canceledAmazonSubscriptionClearsRemoveAds() throws Exception {
        // Starts from a paid state so that the canceled receipt has something to clear.
        prefs.edit().putBoolean("REMOVEADS", true).apply();
        Stores.amazon();
        TitleView activity = start();
        activity.purchasingListener.onPurchaseUpdatesResponse(amazonUpdate(new Date(1)));
        // The default is true, so only a stored false passes.
        assertFalse(prefs.getBoolean("REMOVEADS", true));
        assertTrue(Stores.item(activity, R.string.ad_free).isEnabled());
    }
}
