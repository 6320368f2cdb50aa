/*
 * Runs the app's start screen. It shows a list of weather topics whose rows depend on device
 * language, purchases and a space-weather trial count, plus an options menu for store purchases,
 * privacy and outside links. onCreate reads purchase flags from the PrefsFile preferences, picks a
 * title array for TitleRecyclerViewAdapter, detects which store app is installed, then registers
 * the Amazon purchasing listener or connects a Google Play BillingClient. Store callbacks rewrite
 * the shared fields removeAdsPurchased, oceanForecastPurchased and spaceWeatherPurchased and the
 * REMOVEADS, OCEAN and SPACE preferences, then call invalidateOptionsMenu so onPrepareOptionsMenu
 * refreshes the items. When ads are not removed, consent is gathered before the last known
 * location is saved as LATITUDE and LONGITUDE, and a banner is attached in onResume and detached
 * in onPause.
 */
package com.tordetor.NOAA_Now;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.common.collect.ImmutableList;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitRuntimeConfiguration;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.NonIABConsent;
import com.taltator.addapptr.SimpleConsent;

import java.util.Objects;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TitleView extends AppCompatActivity implements TitleRecyclerViewAdapter.ItemClickListener,
        PurchasesUpdatedListener {

    /**
     * Name of the private preferences file. It holds the purchase flags, the SPACE trial count,
     * TIMESOPENED, DARK and the saved LATITUDE/LONGITUDE pair.
     */
    public static final String PREFS_FILE = "PrefsFile";

    public static final int kWMST = 2;
    // Set while the Quick Start Page (CustomMenuView) is in use; its custommenu option clears it.
    public static boolean customMenuSelected;

    /**
     * kDataBuoy and kRadiation travel under the LAYERTYPE extra to MapView, while the k...View
     * codes travel under VIEW to FeedView. The separate keys keep equal numbers apart, such as 3
     * for both kDataBuoy and kPacificCycloneView.
     */
    public static final int kDataBuoy = 3;

    public static final int kKML = 4;

    public static final int kRadiation = 5;

    /**
     * Sent as VIEW with the evl row; unlike the cyclone and severe rows, that row supplies no URL
     * extra.
     */
    public static final int kImageView = 7;

    public static final int kAtlanticCycloneView = 2;

    public static final int kPacificCycloneView = 3;

    public static final int kCPacificCycloneView = 4;

    public static final int kSevereView = 6;

    public static final int kSpanishAtlanticView = 8;

    // Old-version screens: AdMob banner unit (placeholder, as AppOpenManager's) and AppOpenManager's gate.
    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";

    public static boolean isOnlyActivity;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both places must use the same value.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 231;

    /**
     * Each array is an ordered row list for TitleRecyclerViewAdapter, and onItemClick dispatches
     * on a row's string ID, not its position. The variants differ in three ways: Spanish ones add
     * atlantic_es right after atlantic, space ones add space_weather right after radiation, and
     * ocean ones use ocean_conds in place of ndbc. The base English list has 14 rows; the Spanish,
     * space and ocean list has 16.
     */
    private static final int[] ENG_TITLES = {R.string.evl, R.string.ndbc, R.string.satellite, R.string.radiation,
            R.string.hurricanes, R.string.atlantic, R.string.ep_cyclone_basin, R.string.cp_cyclone_basin,
            R.string.western_pacific, R.string.global_tropics, R.string.us_weather, R.string.forecast_chart,
            R.string.severe, R.string.uv_index};

    private static final int[] SPANISH_TITLES = {R.string.evl, R.string.ndbc, R.string.satellite, R.string.radiation,
            R.string.hurricanes, R.string.atlantic, R.string.atlantic_es, R.string.ep_cyclone_basin,
            R.string.cp_cyclone_basin, R.string.western_pacific, R.string.global_tropics, R.string.us_weather,
            R.string.forecast_chart, R.string.severe, R.string.uv_index};

    private static final int[] ENG_SPACE_TITLES = {R.string.evl, R.string.ndbc, R.string.satellite, R.string.radiation,
            R.string.space_weather, R.string.hurricanes, R.string.atlantic, R.string.ep_cyclone_basin,
            R.string.cp_cyclone_basin, R.string.western_pacific, R.string.global_tropics, R.string.us_weather,
            R.string.forecast_chart, R.string.severe, R.string.uv_index};

    private static final int[] SPANISH_SPACE_TITLES = {R.string.evl, R.string.ndbc, R.string.satellite,
            R.string.radiation, R.string.space_weather, R.string.hurricanes, R.string.atlantic, R.string.atlantic_es,
            R.string.ep_cyclone_basin, R.string.cp_cyclone_basin, R.string.western_pacific, R.string.global_tropics,
            R.string.us_weather, R.string.forecast_chart, R.string.severe, R.string.uv_index};

    private static final int[] OCEAN_ENG_TITLES = {R.string.evl, R.string.ocean_conds, R.string.satellite,
            R.string.radiation, R.string.hurricanes, R.string.atlantic, R.string.ep_cyclone_basin,
            R.string.cp_cyclone_basin, R.string.western_pacific, R.string.global_tropics, R.string.us_weather,
            R.string.forecast_chart, R.string.severe, R.string.uv_index};

    private static final int[] OCEAN_SPACE_ENG_TITLES = {R.string.evl, R.string.ocean_conds, R.string.satellite,
            R.string.radiation, R.string.space_weather, R.string.hurricanes, R.string.atlantic,
            R.string.ep_cyclone_basin, R.string.cp_cyclone_basin, R.string.western_pacific, R.string.global_tropics,
            R.string.us_weather, R.string.forecast_chart, R.string.severe, R.string.uv_index};

    private static final int[] OCEAN_SPANISH_TITLES = {R.string.evl, R.string.ocean_conds, R.string.satellite,
            R.string.radiation, R.string.hurricanes, R.string.atlantic,R.string.atlantic_es, R.string.ep_cyclone_basin,
            R.string.cp_cyclone_basin, R.string.western_pacific, R.string.global_tropics, R.string.us_weather,
            R.string.forecast_chart, R.string.severe, R.string.uv_index};

    private static final int[] OCEAN_SPACE_SPANISH_TITLES = {R.string.evl, R.string.ocean_conds, R.string.satellite,
            R.string.radiation, R.string.space_weather, R.string.hurricanes, R.string.atlantic,
            R.string.atlantic_es, R.string.ep_cyclone_basin, R.string.cp_cyclone_basin, R.string.western_pacific,
            R.string.global_tropics, R.string.us_weather, R.string.forecast_chart, R.string.severe, R.string.uv_index};

    /**
     * STORMS_SKU is requested only in the Amazon product-data query. REMOVE_ADS_SKU is the
     * subscription on both stores, and OCEAN_SKU is a one-time product.
     */
    private static final String STORMS_SKU = "com.tordetor.noaanowfree.iap.showstorms";

    private static final String OCEAN_SKU = "com.tordetor.noaanowfree.iap.showoceanforecast";

    private static final String REMOVE_ADS_SKU = "com.tordetor.noaanow.iap.removeads";

    /**
     * Set once in onCreate from which store app resolves a store link. When both flags are true,
     * the Amazon path wins for billing.
     */
    private boolean isPlayStoreAvailable = false;

    private boolean isAmazonStoreAvailable = false;

    /**
     * Kept so onItemClick can turn a clicked position back into its title resource ID.
     */
    private TitleRecyclerViewAdapter mRecyclerAdapter;

    /**
     * Created lazily by startBillingConnection and released in onDestroy. It stays null when the
     * Amazon store was detected or no store exists.
     */
    private BillingClient mBillingClient;

    /**
     * Filled by queryProductDetails, keyed by product ID. onPrepareOptionsMenu checks it for
     * REMOVE_ADS_SKU, and showSubscriptionOption reads the offer token and price from it.
     */
    private final Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();

    /**
     * True only after onBillingSetupFinished reports OK. It is cleared on disconnect, on every new
     * connection attempt and in onDestroy. It gates the purchase query in onResume and the Play
     * subscription dialog.
     */
    private boolean mIsGooglePurchaseConnected = false;

    /**
     * Set on the first failed setup or disconnect and never cleared, so the connection listener
     * schedules at most one delayed reconnect per activity instance.
     */
    private boolean retriedBillingConnection = false;

    /**
     * Mirrors the REMOVEADS preference. While true, ads are skipped and ocean and space access are
     * also granted.
     */
    private boolean removeAdsPurchased;

    private boolean oceanForecastPurchased;

    /**
     * True through a Remove Ads subscription or while the stored SPACE count is below 3: a count
     * of 2 gives access and 3 does not. Subscription handlers store 4, so a later cancellation
     * leaves the trial expired.
     */
    private boolean spaceWeatherPurchased;

    /**
     * When false, no fused location client is created and every location step is skipped.
     */
    private boolean playServicesAvailable;

    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Country code of the first configured locale. onOptionsItemSelected compares it with US to
     * pick which local-weather store listing to open.
     */
    private String locale;

    private FrameLayout adContainerView;

    /**
     * Kept from onResume so onPause can stop auto reload on the same placement.
     */
    private AutoLoadBannerPlacement bannerPlacement;

    /**
     * Lets only one of the two location paths in onCreate run: the consent callback or the
     * immediate canRequestAds check. Whichever runs first clears it.
     */
    private boolean locationPermissionCanBeCalled;

    /**
     * When true, the next Amazon purchase-updates request in onResume asks for the full receipt
     * history; onResume clears it after one use.
     */
    private boolean checkAmazonPurchaseReceipts = true;

    /**
     * Created only when ads are not removed. The privacy-options menu action uses it, and that
     * action is reachable only after the consent callback has set isPrivacyOptionsRequired.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * Copied from the consent manager after consent gathering. onPrepareOptionsMenu titles the
     * privacy item from it, and onOptionsItemSelected dispatches by that title.
     */
    private boolean isPrivacyOptionsRequired = false;

    /**
     * Order matters here: purchase flags are read before the title array is chosen, and the fused
     * client is created before any location path can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.title_view);
        // Edge-to-edge drawing puts content under the system bars, so the root view is padded by
        // the bar insets to keep the list and banner clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        adContainerView = findViewById(R.id.ad_view_container);

        SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Records forced night mode as DARK. Nothing here writes false, so the flag stays true
        // after night mode is turned off.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            editor.putBoolean("DARK", true);
            editor.apply();
        }

        playServicesAvailable = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS;
        // Store detection works by resolving store-specific intents. These two flags decide
        // billing setup, which menu items exist and whether the space-weather trial applies.
        isPlayStoreAvailable = hasGooglePlayMarket(this);
        isAmazonStoreAvailable = hasAmazonAppStore(this);

        removeAdsPurchased = settings.getBoolean("REMOVEADS", false);

        oceanForecastPurchased = settings.getBoolean("OCEAN", false);

        // Remove Ads grants everything. With a store present, space access lasts while SPACE is
        // below 3. With no store there is no way to buy, so space stays off. Example: no
        // subscription, Play present, SPACE 1 gives spaceWeatherPurchased true.
        if (removeAdsPurchased) {
            oceanForecastPurchased = true;
            spaceWeatherPurchased = true;
        } else if (isPlayStoreAvailable || isAmazonStoreAvailable) {
            int spaceChecks = settings.getInt("SPACE", 0);
            spaceWeatherPurchased = spaceChecks < 3;
        } else {
            spaceWeatherPurchased = false;
        }
        // Ocean access is set true here regardless of the OCEAN preference or the branch above.
        // The title choice below therefore depends only on language and space access.
        oceanForecastPurchased = true;

        // Any language code containing es, for example es itself, selects the Spanish lists with
        // the extra Spanish Atlantic feed row.
        boolean listInSpanish = Locale.getDefault().getLanguage().contains("es");

        // Trace: English device, Play present, no subscription, SPACE 0. Space and ocean are both
        // true, so OCEAN_SPACE_ENG_TITLES with 15 rows is chosen.
        int[] titles;
        // Spanish version and space weather purchased, ocean purchased
        if (listInSpanish && oceanForecastPurchased && spaceWeatherPurchased) {
            titles = OCEAN_SPACE_SPANISH_TITLES;
        }
        // Spanish version and space weather
        else if (listInSpanish && spaceWeatherPurchased) {
            titles = SPANISH_SPACE_TITLES;
        }
        // Spanish version and ocean
        else if (listInSpanish && oceanForecastPurchased) {
            titles = OCEAN_SPANISH_TITLES;
        }
        // Spanish version and no space weather or ocean purchased
        else if (listInSpanish) {
            titles = SPANISH_TITLES;
        }
        // Not Spanish, ocean and space weather
        else if (oceanForecastPurchased && spaceWeatherPurchased) {
            titles = OCEAN_SPACE_ENG_TITLES;
        }
        // Not Spanish, space weather purchased, no ocean
        else if (spaceWeatherPurchased) {
            titles = ENG_SPACE_TITLES;
        }
        // Not Spanish, ocean purchased, no space weather
        else if (oceanForecastPurchased) {
            titles = OCEAN_ENG_TITLES;
        }
        // Not Spanish, no ocean or space weather
        else {
            titles = ENG_TITLES;
        }

        if (playServicesAvailable) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }

        // These rows are passed to the adapter as disabled. onItemClick has no branch for either
        // ID, so a click on them starts nothing.
        HashSet<Integer> disabledRows = new HashSet<>(2);
        disabledRows.add(R.string.hurricanes);
        disabledRows.add(R.string.us_weather);

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new TitleRecyclerViewAdapter(this, titles, disabledRows);
        mRecyclerAdapter.setClickListener(this);
        recyclerView.setAdapter(mRecyclerAdapter);

        // Amazon is checked first, so a device with both stores uses only the Amazon purchasing
        // listener and creates no BillingClient here.
        if (isAmazonStoreAvailable) {
             PurchasingService.registerListener(this, purchasingListener);
             checkAmazonPurchaseReceipts = true;
        } else if (isPlayStoreAvailable) {
            startBillingConnection();
        }

        final Resources res = getResources();
        final Configuration conf = res.getConfiguration();
        // Below API 24 only the deprecated single locale field exists; newer releases take the
        // first entry of the locale list. getCountry yields a region code such as US.
        locale = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? conf.locale : conf.getLocales().get(0)).getCountry();
        checkAmazonPurchaseReceipts = true;

        NOAANowApp.getInstance();
        // Arms the one-shot location step that either the consent callback or the check after it
        // will consume.
        locationPermissionCanBeCalled = true;

        // Ad users go through consent before location is touched. Subscribers skip consent and go
        // straight to location in the else branch.
        if (!removeAdsPurchased) {
            googleMobileAdsConsentManager = new GoogleMobileAdsConsentManager(this);

            // The callback never inspects consentError. AATKit is therefore reconfigured with
            // obtained consent, and the location step runs, whether or not gathering failed.
            googleMobileAdsConsentManager.gatherConsent(consentError -> {

                    AATKitRuntimeConfiguration aatKitRuntimeConfiguration = new AATKitRuntimeConfiguration();
                    aatKitRuntimeConfiguration.setConsent(new SimpleConsent(NonIABConsent.OBTAINED));
                    AATKit.reconfigure(aatKitRuntimeConfiguration);

                    // When privacy options are required, a menu refresh lets onPrepareOptionsMenu
                    // retitle the privacy item; the invalidation is posted to the UI thread.
                    isPrivacyOptionsRequired = googleMobileAdsConsentManager.isPrivacyOptionsRequired();
                    if (isPrivacyOptionsRequired) {
                        runOnUiThread(this::invalidateOptionsMenu);
                    }

                    // The flag is cleared before any work, so the canRequestAds path below does
                    // nothing if this callback ran first, and the reverse.
                    if (playServicesAvailable && locationPermissionCanBeCalled) {
                        locationPermissionCanBeCalled = false;
                        // With coarse permission already granted, the last known location is
                        // saved. Otherwise three permissions are requested and
                        // onRequestPermissionsResult handles the answer.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.
                                permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            try {
                                // The success listener is tied to this activity, so it is dropped
                                // when the activity stops. A null location leaves previously saved
                                // coordinates unchanged, and a thrown exception is swallowed with
                                // no fallback written.
                                mFusedLocationClient.getLastLocation()
                                        .addOnSuccessListener(this, location -> {

                                            if (location != null) {
                                                // Coordinates are narrowed to float because
                                                // SharedPreferences has no double setter; float
                                                // keeps roughly seven significant digits.
                                                float latitude = (float) location.getLatitude();
                                                float longitude = (float) location.getLongitude();
                                                // editor was created at the top of onCreate and is
                                                // reused here; each apply writes whatever is pending
                                                // in it.
                                                editor.putFloat("LATITUDE", latitude);
                                                editor.putFloat("LONGITUDE", longitude);
                                                editor.apply();
                                            }
                                        });
                            } catch (Exception ignored) {
                            }
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                                            android.Manifest.permission.ACCESS_NETWORK_STATE},
                                    REQUEST_LOCATION_PERMISSION);
                        }
                    }
            });

            // Runs the same location step at once when ads can already be requested, without
            // waiting for the consent callback. locationPermissionCanBeCalled lets only the first
            // path to arrive do it.
            if (googleMobileAdsConsentManager.canRequestAds()
                    && playServicesAvailable && locationPermissionCanBeCalled) {
                locationPermissionCanBeCalled = false;
                if (ContextCompat.checkSelfPermission(this, android.Manifest.
                        permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_NETWORK_STATE},
                            REQUEST_LOCATION_PERMISSION);
                            // No permission yet, come back when we have permission
                }
                // Permission granted for location
                else {
                    try {
                        mFusedLocationClient.getLastLocation()
                                .addOnSuccessListener(this, location -> {

                                    if (location != null) {
                                        float latitude = (float) location.getLatitude();
                                        float longitude = (float) location.getLongitude();
                                        editor.putFloat("LATITUDE", latitude);
                                        editor.putFloat("LONGITUDE", longitude);
                                        editor.apply();
                                    }
                                });
                    } catch (Exception ignored) {
                    }
                }

            }
        } else if (playServicesAvailable) {
            // Subscribers have no consent step, so the flag is cleared and location is read or
            // requested immediately.
            locationPermissionCanBeCalled = false;
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.
                    permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, location -> {

                                if (location != null) {
                                    float latitude = (float) location.getLatitude();
                                    float longitude = (float) location.getLongitude();
                                    editor.putFloat("LATITUDE", latitude);
                                    editor.putFloat("LONGITUDE", longitude);
                                    editor.apply();
                                }
                            });
                } catch (Exception ignored) {
                }
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_NETWORK_STATE},
                        REQUEST_LOCATION_PERMISSION);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Every start checks connectivity and shows a dialog when offline, but the open is still
        // counted below.
        boolean online = isOnline(this);
        if (!online) {
            onlineWarning();
        }

        // Increment times opened
        SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        // TIMESOPENED counts starts, not creates, so returning from another screen also adds one;
        // for example, 4 becomes 5.
        int times = settings.getInt("TIMESOPENED", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("TIMESOPENED", ++times);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Amazon requests are sent on every resume, and their answers arrive in
        // purchasingListener. The reset argument is true only on the first resume after onCreate
        // and only for stored subscribers, asking for the full receipt history; later resumes ask
        // only for changes since the last call.
        if (isAmazonStoreAvailable) {
            PurchasingService.getUserData();
            PurchasingService.getPurchaseUpdates(removeAdsPurchased && checkAmazonPurchaseReceipts);
            Set<String> productSkus = new HashSet<>();
            productSkus.add(STORMS_SKU);
            productSkus.add(REMOVE_ADS_SKU);
            productSkus.add(OCEAN_SKU);
            PurchasingService.getProductData(productSkus);
            checkAmazonPurchaseReceipts = false;
        } else if (mIsGooglePurchaseConnected) {
            queryGooglePurchases();
        }

        if (!removeAdsPurchased) {
            // AATKit gets the resume only when ads are shown, matching the pause call in onPause.
            AATKit.onActivityResume(this);

            NOAANowApp globalApplication = NOAANowApp.getInstance();
            if (globalApplication != null) {
                // The placement may not be ready yet. If it or its view is null, no banner is
                // shown this time and the next resume tries again.
                AutoLoadBannerPlacement autoLoadBannerPlacement = globalApplication.getBannerPlacementIfAvailable();
                bannerPlacement = autoLoadBannerPlacement;
                if (autoLoadBannerPlacement != null) {
                    View adview = autoLoadBannerPlacement.getPlacementView();
                    if (adview != null) {
                        // addView works on later resumes because onPause detached the view; a view
                        // that already has a parent cannot be added again.
                        adContainerView.addView(adview);
                        autoLoadBannerPlacement.startAutoReload();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {

        // Teardown mirrors onResume: auto reload stops, AATKit is paused and the banner view is
        // detached so the next onResume can attach it again.
        if (!removeAdsPurchased) {
            if (bannerPlacement != null) {
                bannerPlacement.stopAutoReload();
            }
            AATKit.onActivityPause(this);
            adContainerView.removeAllViews();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // End the billing connection.
        if (mBillingClient != null) {
            // Only Play users have a client. When Amazon or no store is in use, the client is null
            // and nothing happens here.
            mBillingClient.endConnection();
            mIsGooglePurchaseConnected = false;
            mBillingClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Only the first result is checked, and it is coarse location because coarse is first in
        // every request array here. An empty array means the request was cancelled, and a denial
        // writes nothing.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // mFusedLocationClient exists here because permissions are only requested when
                    // Play services are available. If no location comes back, the fixed pair 30.0
                    // and -95.0 is stored instead, and any exception from the call stores the same
                    // pair.
                    mFusedLocationClient.getLastLocation()
                            .addOnSuccessListener(this, location -> {

                                if (location != null) {
                                    float latitude = (float) location.getLatitude();
                                    float longitude = (float) location.getLongitude();
                                    editor.putFloat("LATITUDE", latitude);
                                    editor.putFloat("LONGITUDE", longitude);
                                    editor.apply();
                                } else {
                                    editor.putFloat("LATITUDE", 30.0f);
                                    editor.putFloat("LONGITUDE", -95.0f);
                                    editor.apply();
                                }
                            });
                } catch (Exception ignored) {
                    editor.putFloat("LATITUDE", 30.0f);
                    editor.putFloat("LONGITUDE", -95.0f);
                    editor.apply();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // Dispatch goes by the row's title string ID rather than its position, since row order
        // changes with language and purchases. Each branch fills the extras its target screen
        // reads. Rows without a branch leave intent null, so nothing starts.
        int titleID = mRecyclerAdapter.getItemResourceID(position);
        Intent intent = null;
        Bundle bundle = new Bundle();

        if (titleID == R.string.evl) {
            bundle.putInt("VIEW", kImageView);
            intent = new Intent(this, FeedView.class);
        } else if (titleID == R.string.ocean_conds) {
                intent = new Intent(this, OceanConditionsList.class);
        } else if (titleID == R.string.ndbc) {
            bundle.putString("TITLE", getResources().getString(R.string.ndbc));
            bundle.putInt("LAYERTYPE", kDataBuoy);
            intent = new Intent(this, MapView.class);
        } else if (titleID == R.string.uv_index) {
            intent = new Intent(this, UVIndexView.class);
        } else if (titleID == R.string.satellite) {
            // This target receives TITLE as a resource ID int, whereas MapView, SpaceListView and
            // RSMCView receive it as a resolved string.
            bundle.putInt("TITLE", R.string.satellite);
            intent = new Intent(this, SatListView.class);
        } else if (titleID == R.string.radiation) {
            bundle.putString("TITLE", getResources().getString(R.string.radiation));
            bundle.putInt("LAYERTYPE", kRadiation);
            intent = new Intent(this, MapView.class);
        } else if (titleID == R.string.space_weather) {
            // The row stays on an open title screen after the third trial use.
            if (!removeAdsPurchased
                    && getSharedPreferences(PREFS_FILE, MODE_PRIVATE).getInt("SPACE", 0) >= 3) {
                removedAdsNotPurchased();
                return;
            }
            bundle.putString("TITLE", getString(R.string.space_weather));
            intent = new Intent(this, SpaceListView.class);
        } else if (titleID == R.string.atlantic) {
            // The cyclone, severe and Spanish Atlantic rows each pass a feed URL plus a VIEW code
            // that tells them apart in FeedView.
            bundle.putString("URL", "https://www.nhc.noaa.gov/index-at.xml");
            bundle.putInt("VIEW", kAtlanticCycloneView);
            intent = new Intent(this, FeedView.class);
        } else if (titleID == R.string.ep_cyclone_basin) {
            bundle.putString("URL", "https://www.nhc.noaa.gov/index-ep.xml");
            bundle.putInt("VIEW", kPacificCycloneView);
            intent = new Intent(this, FeedView.class);
        } else if (titleID == R.string.cp_cyclone_basin) {
            bundle.putString("URL", "https://www.nhc.noaa.gov/index-cp.xml");
            bundle.putInt("VIEW", kCPacificCycloneView);
            intent = new Intent(this, FeedView.class);
        } else if (titleID == R.string.western_pacific) {
            // The western Pacific row passes an image URL, not a feed, to its own screen.
            bundle.putString("URL", "https://www.metoc.navy.mil/jtwc/products/abpwsair.jpg");
            bundle.putString("TITLE", getString(R.string.western_pacific));
            intent = new Intent(this, RSMCView.class);
        } else if (titleID == R.string.global_tropics) {
            intent = new Intent(this, KMLListView.class);
        } else if (titleID == R.string.severe) {
            bundle.putString("URL", "https://www.spc.noaa.gov/products/spcrss.xml");
            bundle.putInt("VIEW", kSevereView);
            intent = new Intent(this, FeedView.class);
        } else if (titleID == R.string.forecast_chart) {
            intent = new Intent(this, ForecastChartView.class);
        } else if (titleID == R.string.atlantic_es) {
            bundle.putString("URL", "https://www.nhc.noaa.gov/index-at-sp.xml");
            bundle.putInt("VIEW", kSpanishAtlanticView);
            intent = new Intent(this, FeedView.class);
        }
        // Extras are attached and a screen started only when a branch matched.
        if (intent != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu makes the framework call this again. Items removed here or in
        // onPrepareOptionsMenu therefore come back from the menu resource each time before being
        // filtered again.
        getMenuInflater().inflate(R.menu.title_view_menu, menu);

        // Device has no supported app store
        if (!isPlayStoreAvailable && !isAmazonStoreAvailable) {
            menu.removeItem(R.id.local);
            menu.removeItem(R.id.adfree);
            menu.removeItem(R.id.oceanconditionsforecast);
        }
        // Subscription cancellation goes through Play, so the item is kept only on Play devices,
        // and onPrepareOptionsMenu further limits it to subscribers.
        if (!isPlayStoreAvailable) {
            menu.removeItem(R.id.cancel_sub);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Item states are updated only when the superclass says the menu should be shown.
        final boolean extras = super.onPrepareOptionsMenu(menu);

        // On Amazon the remove-ads product is always treated as available. On Play it needs the
        // product details loaded by queryProductDetails.
        boolean foundRemoveAdsSku = (isPlayStoreAvailable
                && mProductDetailsMap.containsKey(REMOVE_ADS_SKU))|| isAmazonStoreAvailable;

        if (extras) {
            final MenuItem removeads = menu.findItem(R.id.adfree);

            if (removeads != null) {
                if (isPlayStoreAvailable) {
                    // If Remove Ads Found for Google, enable it
                    if (foundRemoveAdsSku) {
                        removeads.setChecked(removeAdsPurchased);
                        removeads.setEnabled(!removeAdsPurchased);
                    } else {
                        // Missing Play details trigger another connection attempt. That attempt
                        // resets mIsGooglePurchaseConnected and, on success, reloads the details
                        // and invalidates the menu; the item stays disabled until then.
                        startBillingConnection();
                        removeads.setEnabled(false);
                    }
                } else {
                    removeads.setChecked(removeAdsPurchased);
                    removeads.setEnabled(!removeAdsPurchased);
                }
            }

            // The privacy item's title carries state: onOptionsItemSelected chooses between
            // opening the policy page and showing the consent form by matching this title.
            final MenuItem privacyOptions = menu.findItem(R.id.privacy);
            if (isPrivacyOptionsRequired) {
                privacyOptions.setTitle(R.string.privacy_options);
            } else {
                privacyOptions.setTitle(R.string.privacy_policy);
            }

            final MenuItem oceanConditionsForecast = menu.findItem(R.id.oceanconditionsforecast);
            if (oceanConditionsForecast != null) {
                oceanConditionsForecast.setChecked(oceanForecastPurchased);
                // The ocean item is enabled only when ocean is not owned and the remove-ads
                // product is available, because on Play, choosing it leads to the subscription
                // offer.
                oceanConditionsForecast.setEnabled(foundRemoveAdsSku && !oceanForecastPurchased);
            }

            if (menu.findItem(R.id.cancel_sub) != null) {
                // The cancel item is removed for non-subscribers and returns only when the menu is
                // recreated.
                if (!removeAdsPurchased) menu.removeItem(R.id.cancel_sub);
            }
        }

        return extras;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by title text against string resources, not by ID, so titles in the
        // menu resource must equal these strings exactly. A null title throws.
        String title = Objects.requireNonNull(item.getTitle()).toString();
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        if (title.equals(getString(R.string.privacy_policy))) {
            try {
                intent.setData(Uri.parse("https://www.app-vendor.example/privacy/privacy_policy.html"));
                startActivity(Intent.createChooser(intent, "Open with..."));
            } catch (Exception ignored) {
            }
            return true;

        } else if (title.equals(getString(R.string.privacy_options))) {
            // googleMobileAdsConsentManager is non-null here: this title is set only after the
            // consent callback ran, and that happens only when the manager was created.
            googleMobileAdsConsentManager.showPrivacyOptionsForm(this, formError -> {
                if (formError != null) {
                    Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            return true;

        } else if (title.equals(getString(R.string.about))) {

            // The version text is fixed in code, not read from the package.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                    .setMessage("Version 12.0\n\n" + "\u00A9 App Vendor Inc.")
                    .setPositiveButton(R.string.dialog_positive, null).create();
                    alertDialog.show();
            return true;

        } else if (title.equals(getString(R.string.cancel_sub))) {

            // Opens the Play subscriptions page for the Remove Ads product and forces the Play
            // Store package to handle it.
            intent.setData(Uri
                    .parse("http://play.google.com/store/account/subscriptions?package="
                            + "com.tordetor.NOAA_Now"
                            + "&sku=" + REMOVE_ADS_SKU));
            intent.setPackage("com.android.vending");
            startActivity(intent);
            return true;

        } else if (title.equals(getString(R.string.local_weather))) {

            // A US country code chooses one forecast app listing and any other country the global
            // one, with each store using its own link form. If neither store is present, the
            // intent carries no data.
            if (locale.equals("US")) {
                if (isPlayStoreAvailable) {
                    intent.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.tordetor.Forecast_Now"));
                    intent.setPackage("com.android.vending");
                } else if (isAmazonStoreAvailable) {
                    intent.setData(Uri.parse("amzn://apps/android?asin=B00H3LC2TG"));
                }
            } else {
                if (isPlayStoreAvailable) {
                    intent.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.tordetor.globalcast"));
                    intent.setPackage("com.android.vending");
                } else if (isAmazonStoreAvailable) {
                    intent.setData(Uri.parse("amzn://apps/android?asin=B00DX67IS0"));
                }
            }
            final PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                // resolveActivity returns null when nothing handles the intent; startActivity is
                // then skipped rather than throwing.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                }
            }
            return true;

        } else if (title.equals(getString(R.string.ad_free))) {

            showSubscriptionOption();
            return true;

        } else if (title.equals(getString(R.string.ocean_conds_forecast))) {

            // Amazon buys the ocean product directly. On Play, the ocean feature is offered only
            // through the Remove Ads subscription dialog.
            if (isAmazonStoreAvailable) {
                PurchasingService.purchase(OCEAN_SKU);
            } else {
                showSubscriptionOptionDialog(R.string.ocean_conds_forecast);
            }
            return true;

        } else if (title.equals(getString(R.string.support))) {

            try {
                intent.setData(Uri.parse("https://www.app-vendor.example/support/global-storms.html"));
                startActivity(Intent.createChooser(intent, "Open with..."));
            } catch (Exception ignored) {
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void removedAdsNotPurchased() {
        // Dialogs here are shown only while the activity is alive; showing one on a destroyed
        // activity's window fails.
        if (!isDestroyed()) {
            AlertDialog rsmcWarning = new AlertDialog.Builder(this).setMessage
                            ("This feature is only available if you subscribe to Remove Ads.")
                    .setPositiveButton(R.string.dialog_positive, null).create();
            rsmcWarning.show();
        }
    }

    private void onlineWarning() {
        if (!isDestroyed()) {
            AlertDialog onlineWarning = new AlertDialog.Builder(this).setTitle("Network Error").
                    setMessage("No Connection to the Internet.")
                    .setPositiveButton(R.string.dialog_positive, null).create();
            onlineWarning.show();
        }
    }

    /**
     * Detects the Amazon store by listing the activities that resolve an amzn link and looking for
     * the store's package name. No match, or an empty list, gives false.
     */
    private static boolean hasAmazonAppStore(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("amzn://apps/android?s=amazon"));
        List<ResolveInfo> lst = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : lst) {
            if (resInfo.activityInfo.packageName.contains("com.amazon.venezia")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Play is detected the same way: a market search link must resolve to an activity in the Play
     * Store package. The search term does not matter; only resolution does.
     */
    private static boolean hasGooglePlayMarket(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=foo"));
        List<ResolveInfo> lst = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resInfo : lst) {
            if (resInfo.activityInfo.packageName.contains("com.android.vending")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Online means an active network that is both available and connected. A missing service or no
     * active network counts as offline.
     */
    private static boolean isOnline(Context context) {
        final ConnectivityManager conMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
        return ni != null && ni.isAvailable() && ni.isConnected();
    }

    /**
     * Receives every Amazon response requested in onResume and by purchase calls; UI work in these
     * callbacks is posted with runOnUiThread.
     */
    final PurchasingListener purchasingListener = new PurchasingListener() {

        @Override
        public void onProductDataResponse(ProductDataResponse response) {
            //Not Used
        }

        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {

            // Receipts set or clear flags by product type. Any subscription receipt counts as
            // Remove Ads, and a non-subscription receipt matters only when its SKU is OCEAN_SKU.
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    final SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
                    final SharedPreferences.Editor editor = settings.edit();

                    for (final Receipt receipt : response.getReceipts()) {
                        // Product type names are matched by substring, so the SUBSCRIPTION type
                        // matches SUB.
                        String name = receipt.getProductType().toString();
                        final String sku = receipt.getSku();

                        // An active subscription stores REMOVEADS and a SPACE count of 4, so the
                        // trial stays expired if the subscription later ends.
                        if (!receipt.isCanceled()) {
                            if (name.contains("SUB")) {
                                removeAdsPurchased = true;
                                editor.putBoolean("REMOVEADS", true);
                                editor.putInt("SPACE", 4);
                            } else {
                                if (sku.equals(OCEAN_SKU)) {
                                    oceanForecastPurchased = true;
                                    editor.putBoolean("OCEAN", true);
                                }
                            }
                        } else {
                            // A cancelled subscription restores ocean from OCEAN and recomputes
                            // space from the trial count (a stored 4 gives false). It then clears
                            // REMOVEADS.
                            if (name.contains("SUB")) {
                                oceanForecastPurchased = settings.getBoolean("OCEAN", false);
                                spaceWeatherPurchased = settings.getInt("SPACE", 0) < 3;
                                removeAdsPurchased = false;
                                editor.putBoolean("REMOVEADS", false);
                                editor.apply();
                            } else {
                                if (sku.equals(OCEAN_SKU)) {
                                    oceanForecastPurchased = true;
                                    editor.putBoolean("OCEAN", false);
                                    editor.apply();
                                }
                            }
                        }
                    }
                    // This final apply covers the active-receipt branches, which only put values.
                    editor.apply();

                    // A subscription anywhere in this page grants ocean and space, even if another
                    // receipt in the same page cleared them.
                    if (removeAdsPurchased) {
                        oceanForecastPurchased = true;
                        spaceWeatherPurchased = true;
                    }

                    // Receipts arrive in pages. While more remain, the next page is requested
                    // without reset, and the UI refresh waits for the last page.
                    if (response.hasMore()) {
                        PurchasingService.getPurchaseUpdates(false);
                    } else {
                        // The menu refresh and banner removal run only while the activity can
                        // still show UI.
                        if (!isDestroyed() && !isFinishing()) {
                            runOnUiThread(() -> {
                                invalidateOptionsMenu();
                                if (removeAdsPurchased) {
                                    adContainerView.removeAllViews();
                                }
                            });
                        }
                    }
                    break;
                case NOT_SUPPORTED:
                    // An unsupported status shows no message, unlike FAILED.
                    break;
                case FAILED:
                    final String message3 = getString(R.string.iap_unavailable);
                    runOnUiThread(() -> Toast.makeText(TitleView.this,
                            message3, Toast.LENGTH_SHORT).show());
                    break;
            }
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            // Only fulfillment is reported here and no flag changes. Ownership shows up through
            // the purchase-updates response that onResume requests.
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(),
                            FulfillmentResult.FULFILLED);
                    break;
                case FAILED:
                    PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(),
                            FulfillmentResult.UNAVAILABLE);
                    break;
            }
        }

        @Override
        public void onUserDataResponse(UserDataResponse response) {
            // Success needs no action. A failed or unsupported user lookup shows the no-account
            // toast, which uses the long duration.
            final UserDataResponse.RequestStatus status = response.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    final String message = getString(R.string.no_account);
                    runOnUiThread(() -> Toast.makeText(TitleView.this,
                            message, Toast.LENGTH_LONG).show());
                    break;
            }
        }
    };

    /**
     * Amazon starts the purchase at once. Play shows a dialog only while connected; otherwise
     * nothing happens.
     */
    private void showSubscriptionOption() {

        if (isAmazonStoreAvailable) {
            PurchasingService.purchase(REMOVE_ADS_SKU);
        } else if (mIsGooglePurchaseConnected) {

            final ProductDetails productDetails = mProductDetailsMap.get(REMOVE_ADS_SKU);
            String offerToken = null;
            String pricingItem = null;

            // Takes the first non-null offer and the first non-null pricing phase of it. Example:
            // a phase priced 1.99 in local format gives a title of subscribe_title, the price and
            // subscribe_month_link joined by spaces. With no details loaded, both stay null and
            // the plain ad-free title is used.
            if (productDetails != null) {

                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails;
                subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null) {
                    for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                        if (subscriptionOfferDetail != null) {
                            offerToken = subscriptionOfferDetail.getOfferToken();

                            List<ProductDetails.PricingPhase> pricingPhaseList =
                                    subscriptionOfferDetail.getPricingPhases().getPricingPhaseList();
                            for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                if (pricingPhase != null) {
                                    pricingItem = getString(R.string.subscribe_title) + " " +
                                            pricingPhase.getFormattedPrice() + " " +
                                            getString(R.string.subscribe_month_link);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            }

            String title = pricingItem != null ? pricingItem : getString(R.string.ad_free);
            String message = getString(R.string.subscribe_message);
            final String offToken = offerToken;

            // Button roles differ from their labels: the negative button is labeled subscribe and
            // launches the flow, the positive one is labeled dialog_negative and only dismisses,
            // and the neutral one opens the privacy policy page.
            final AlertDialog alertDialog = new AlertDialog.Builder(this).
                    setTitle(title).setMessage(message).setNeutralButton(R.string.privacy_policy,
                            (dialog, which) -> {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://www.app-vendor.example/privacy/privacy_policy.html"));
                                    startActivity(Intent.createChooser(intent, "Open with..."));
                                } catch (Exception ignored) {
                                }
                            }).
                    setNegativeButton(R.string.subscribe, (dialog, which) -> {
                        // Without an offer token nothing is launched and the dialog just closes.
                        // The result of a launched flow arrives in onPurchasesUpdated.
                        if (offToken != null) {
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                            // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                            .setProductDetails(productDetails)
                                            // Get the offerToken from SubscriptionOfferDetails
                                            .setOfferToken(offToken)
                                            .build());

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            // Launch the billing flow
                            mBillingClient.launchBillingFlow(TitleView.this, billingFlowParams);
                        }
                        dialog.cancel();
            }).setPositiveButton(getString(R.string.dialog_negative), null).
                    create();
            if (!isDestroyed()) {
                alertDialog.show();
            }
        }
    }

    /**
     * Explains that this feature now comes with Remove Ads; pressing subscribe hands over to
     * showSubscriptionOption.
     */
    private void showSubscriptionOptionDialog(final int titleResource) {
                AlertDialog subOffer  = new AlertDialog.Builder(this).
                        setTitle(titleResource).setMessage("This feature is now included as part of a subscription to Remove Ads.").
                        setPositiveButton(R.string.subscribe, (dialog, which) -> {
                            showSubscriptionOption();
                        }).setNegativeButton(R.string.dialog_negative, null).create();
                if (!isDestroyed()) {
                    subOffer.show();
                }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Handles purchases made through launchBillingFlow. Already-owned is treated like success,
        // so the flags are still set.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                if (list != null) {
                    SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    // Purchased on screen
                    for (Purchase purchase : list) {
                        // Each purchase is passed to acknowledgment first. Pending ones are then
                        // skipped by the state check, so they grant nothing.
                        handlePurchase(purchase);
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        // A purchase can carry several products. Remove Ads is checked first, so
                        // an ocean product in the same purchase is not read, while Remove Ads
                        // grants ocean below.
                        if (purchase.getProducts().contains(REMOVE_ADS_SKU)) {

                            removeAdsPurchased = true;
                            editor.putBoolean("REMOVEADS", true);
                            editor.putInt("SPACE", 4);
                            editor.apply();

                        } else if (purchase.getProducts().contains(OCEAN_SKU)) {
                            oceanForecastPurchased = true;
                            editor.putBoolean("OCEAN", true);
                            editor.apply();
                        }
                    }

                    if (removeAdsPurchased) {
                        spaceWeatherPurchased = true;
                        oceanForecastPurchased = true;
                    }
                    if (!isDestroyed() && !isFinishing()) {
                        runOnUiThread(() -> {
                            invalidateOptionsMenu();
                            if (removeAdsPurchased) {
                                adContainerView.removeAllViews();
                            }
                        });
                    }
                }
            }
            // Cancelling the billing dialog is silent; every other code shows the iap_unavailable
            // toast.
            case BillingClient.BillingResponseCode.USER_CANCELED -> {

            }
            default -> {
                final String message = getString(R.string.iap_unavailable);
                runOnUiThread(() -> Toast.makeText(TitleView.this,
                        message, Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Rebuilds purchase flags from Play in two independent async queries, subscriptions and then
     * one-time products. Nothing happens if the client is missing or not ready.
     */
    private void queryGooglePurchases() {
        // We'll query the subscriptions right now

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    (billingResult, list) -> {
                        SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Starts from not subscribed so a lapsed subscription is cleared. Only
                            // a PURCHASED Remove Ads entry sets it back, and the loop stops at the
                            // first one.
                            removeAdsPurchased = false;
                            SharedPreferences.Editor editor = settings.edit();
                            if (!list.isEmpty()) {
                                // Check the list for removing ads
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && purchase.getProducts().contains(REMOVE_ADS_SKU)) {
                                        spaceWeatherPurchased = true;
                                        oceanForecastPurchased = true;
                                        removeAdsPurchased = true;
                                        editor.putBoolean("REMOVEADS", true);
                                        editor.putInt("SPACE", 4);
                                        editor.apply();
                                        break;
                                    }
                                }
                                // We queried successfully, and didn't find removeads, so free up
                                if (!removeAdsPurchased) {
                                    editor.putBoolean("REMOVEADS", false);
                                    editor.apply();
                                }
                            } else {
                                // No purchased items right now, so clear shared preferences.
                                editor.putBoolean("REMOVEADS", false);
                                editor.apply();
                                // An empty subscription list restores ocean from OCEAN but leaves
                                // spaceWeatherPurchased as it was.
                                oceanForecastPurchased = settings.getBoolean("OCEAN", false);
                                removeAdsPurchased = false;
                            }
                            if (!isFinishing() && !isDestroyed()) {
                                runOnUiThread(() -> {
                                    invalidateOptionsMenu();
                                    if (removeAdsPurchased) {
                                        adContainerView.removeAllViews();
                                    }
                                });
                            }
                        }
                    });

            // We'll query the inApp items right now
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (billingResult, list) -> {
            // Process the result.
                        SharedPreferences settings = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
                        // Ocean is reset, then set if any PURCHASED one-time purchase includes
                        // OCEAN_SKU. Both callbacks write oceanForecastPurchased, so its final
                        // value comes from whichever finishes last.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            oceanForecastPurchased = false;
                            SharedPreferences.Editor editor = settings.edit();
                            if (!list.isEmpty()) {
                                // Check the list for ocean forecast
                                for (Purchase purchase : list) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && purchase.getProducts().contains(OCEAN_SKU)) {
                                        oceanForecastPurchased = true;
                                        editor.putBoolean("OCEAN", true);
                                        editor.apply();
                                    }
                                }
                            } else {
                                // No purchased items right now, so clear shared preferences.
                                editor.putBoolean("OCEAN", false);
                                editor.apply();
                            }
                            if (!isFinishing() && !isDestroyed()) {
                                runOnUiThread(() -> {
                                    invalidateOptionsMenu();
                                    if (removeAdsPurchased) {
                                        adContainerView.removeAllViews();
                                    }
                                });
                            }
                        }
                    }
            );
        }
    }

    /**
     * Can be called on an existing client. The flag is reset, the client is built only once with
     * automatic reconnection and pending one-time purchases enabled, and startConnection is issued
     * each time.
     */
    private void startBillingConnection() {

        // Reset the connection flag before (re)connecting.
        mIsGooglePurchaseConnected = false;

        if (mBillingClient == null) {
            final PendingPurchasesParams pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

            mBillingClient = BillingClient.newBuilder(this)
                    .enableAutoServiceReconnection()
                    .enablePendingPurchases(pendingPurchasesParams)
                    .setListener(this)
                    .build();
        }

        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK, product details and current purchases are requested one after the other
                // without waiting for either.
                mIsGooglePurchaseConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (mIsGooglePurchaseConnected) {
                    queryProductDetails();
                    queryGooglePurchases();
                } else {
                    // Let's retry once when not connected.
                    if (!retriedBillingConnection) {
                        retriedBillingConnection = true;
                        // The retry is posted to the main looper after 500 ms. The disconnect path
                        // below uses a Handler bound to the calling thread's looper instead.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> startBillingConnection(), 500L);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Let's retry once on disconnect.
                mIsGooglePurchaseConnected = false;
                if (!retriedBillingConnection) {
                    retriedBillingConnection = true;
                    Handler handler = new Handler();
                    handler.postDelayed(() -> startBillingConnection(), 500L);
                }
            }
        });
    }

    /**
     * Only the Remove Ads subscription is queried, so the map holds at most that one entry.
     * One-time products such as OCEAN_SKU never get details here.
     */
    private void queryProductDetails() {
        ImmutableList<QueryProductDetailsParams.Product> inAppProductList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(REMOVE_ADS_SKU)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        QueryProductDetailsParams inAppQueryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(inAppProductList)
                .build();

        // If the client is not ready, nothing is requested and the map stays as it was;
        // onPrepareOptionsMenu then starts a new connection.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.queryProductDetailsAsync(inAppQueryProductDetailsParams,
                    (billingResult, productDetailsList) -> {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Process the result.
                for (ProductDetails productDetails : productDetailsList.getProductDetailsList()) {
                    mProductDetailsMap.put(productDetails.getProductId(), productDetails);
                }

                // The menu is refreshed so the remove-ads and ocean items can become enabled.
                runOnUiThread(this::invalidateOptionsMenu);
            }
        });
        }
    }

    /**
     * Acknowledges purchased items that are not yet acknowledged; the acknowledge result is
     * ignored. Pending and already acknowledged purchases are left alone.
     */
    private void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        billingResult -> {
                            // We are inside the onAcknowledgePurchaseResponse callback method now.
                        });
            }
        }
    }
}
