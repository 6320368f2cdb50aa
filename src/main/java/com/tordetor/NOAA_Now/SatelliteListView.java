/*
 * Shows a fixed list of satellite-imagery regions and opens a viewer for the tapped one. The
 * adapter reports clicks back to onItemClick, which turns the item's string resource ID into a
 * Bundle and picks one of three viewer activities. Viewer activities get either a page URL or a
 * SATREGION code, plus TITLE. Unless the "REMOVEADS" preference is true, a banner is loaded once
 * the ad container has been laid out, and the app object is asked to show an ad on every start.
 * The lifecycle callbacks pass pause, resume and destroy on to that banner.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Implements the adapter's click callback so that list taps arrive in onItemClick with the tapped
 * position.
 */
public class SatelliteListView extends Activity implements TitleRecyclerViewAdapter.ItemClickListener{

    /**
     * Kept as a field because onItemClick needs it to map a clicked position back to its string
     * resource ID.
     */
    private TitleRecyclerViewAdapter mRecyclerAdapter;
    /**
     * Read once in onCreate after the extras check, so it keeps its default of false when onCreate
     * returns early.
     */
    private boolean removeAdsPurchased;
    /**
     * Stays null until loadBanner runs, which never happens when ads are removed or the activity
     * is already finishing, hence the null checks in the lifecycle methods.
     */
    private AdView adView;
    /**
     * Assigned only when ads are shown; getAdSize reads its measured width.
     */
    private FrameLayout adContainerView;

    /**
     * Display order of the list; each entry is also a switch key in onItemClick, so a title added
     * here without a matching case opens nothing when tapped.
     */
    private static final int[] TITLES = {
            R.string.conus,
            R.string.americas,
            R.string.us_east,
            R.string.gulf_mexico,
            R.string.caribbean,
            R.string.trop_atlantic,
            R.string.atlantic_ocean,
            R.string.northeastern_atlantic,
            R.string.us_west,
            R.string.northeastern_pacific,
            R.string.canada,
            R.string.mexico,
            R.string.s_america_n,
            R.string.s_america_s,
            R.string.ne_pacific,
            R.string.central_pacific,
            R.string.northwestern_pacific,
            R.string.western_pacific,
            R.string.south_pacific,
            R.string.indian_ocean,
            R.string.eu_asia,
            R.string.pole1,
            R.string.pole2,
            R.string.npole1,
            R.string.npole2,
            R.string.npole3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mode 0 is Context.MODE_PRIVATE; the same file and "REMOVEADS" key must be used wherever
        // the purchase flag is written.
        SharedPreferences prefs = getSharedPreferences("PrefsFile", 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedslist);
        Bundle bundle = getIntent().getExtras();
        // Without extras the layout is shown with no adapter attached and no banner requested.
        if (bundle==null) {
            return;
        }
        // TITLE carries a string resource ID, not text, so setTitle resolves it through resources.
        this.setTitle(bundle.getInt("TITLE"));

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives resource IDs rather than strings and resolves them itself, which
        // lets onItemClick switch on the same IDs.
        mRecyclerAdapter = new TitleRecyclerViewAdapter(this, TITLES, null);
        mRecyclerAdapter.setClickListener(this);
        recyclerView.setAdapter(mRecyclerAdapter);

        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

        if (!removeAdsPurchased) {
            adContainerView = findViewById(R.id.ad_view_container);
            // Posting defers loadBanner until after the container's first layout pass, so
            // getAdSize can usually read a real width instead of 0.
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when returning from a viewer activity, so the app-level ad may be
        // requested after each return, not just on first launch.
        if (!removeAdsPurchased) {
            NOAANowApp instance = NOAANowApp.getInstance();
            // getInstance can return null here, in which case the ad request is skipped.
            if (instance != null) {
                instance.showAd(this);
            }
        }
    }

    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        // The banner is paused and resumed with the activity so it does not keep refreshing while
        // hidden.
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // The banner is released before super.onDestroy so its resources are freed while the
            // activity still exists.
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        // Switching on the resource ID rather than the raw position keeps the mapping correct if
        // TITLES is reordered; for example, position 0 yields R.string.conus, which opens GOESView
        // with its URL.
        switch (mRecyclerAdapter.getItemResourceID(position)) {
            case R.string.conus:
                // GOESView entries all pass a "URL" extra; only the query parameters differ
                // between regions.
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/conus_band.php?sat=G16&band=zz&length=24");
                bundle.putInt("TITLE", R.string.conus);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.americas:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/fulldisk_band.php?sat=G16&band=zz&length=24");
                bundle.putInt("TITLE", R.string.americas);
                intent = new Intent(this, GOESView.class);
                break;

            case R.string.mexico:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=mex&band=zz&length=24");
                bundle.putInt("TITLE", R.string.mexico);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.canada:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=can&band=zz&length=24");
                bundle.putInt("TITLE", R.string.canada);
                intent = new Intent(this, GOESView.class);
                break;

            case R.string.gulf_mexico:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=gm&band=zz&length=24");
                bundle.putInt("TITLE", R.string.gulf_mexico);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.caribbean:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=car&band=zz&length=24");
                bundle.putInt("TITLE", R.string.caribbean);
                intent = new Intent(this, GOESView.class);
                break;

            case R.string.trop_atlantic:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=taw&band=zz&length=24");
                bundle.putInt("TITLE", R.string.trop_atlantic);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.atlantic_ocean:
                // AVSatelliteView entries pass a region code under "SATREGION" instead of a URL;
                // this is the only case that also sets "COLOR" to true, so the other cases leave
                // it absent.
                bundle.putString("SATREGION", "b1");
                bundle.putInt("TITLE", R.string.atlantic_ocean);
                bundle.putBoolean("COLOR", true);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.northeastern_atlantic:
                // SatelliteView entries, like GOESView ones, receive a plain "URL" extra.
                bundle.putString("URL", "https://www.ssd.noaa.gov/eumet/neatl/");
                bundle.putInt("TITLE", R.string.northeastern_atlantic);
                intent = new Intent(this, SatelliteView.class);
                break;

            case R.string.us_east:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=eus&band=zz&length=24");
                bundle.putInt("TITLE", R.string.us_east);
                intent = new Intent(this, GOESView.class);
                break;

            case R.string.us_west:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=wus&band=zz&length=24");
                bundle.putInt("TITLE", R.string.us_west);
                intent = new Intent(this, GOESView.class);
                break;

            case R.string.s_america_n:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=nsa&band=zz&length=24");
                bundle.putInt("TITLE", R.string.s_america_n);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.s_america_s:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=ssa&band=zz&length=24");
                bundle.putInt("TITLE", R.string.s_america_s);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.northeastern_pacific:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=ak&band=zz&length=24");
                bundle.putInt("TITLE", R.string.northeastern_pacific);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.ne_pacific:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=np&band=zz&length=24");
                bundle.putInt("TITLE", R.string.ne_pacific);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.central_pacific:
                bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=tpw&band=zz&length=24");
                bundle.putInt("TITLE", R.string.central_pacific);
                intent = new Intent(this, GOESView.class);
                break;
            case R.string.northwestern_pacific:
                bundle.putString("URL", "https://www.ssd.noaa.gov/jma/nwpac/");
                bundle.putInt("TITLE", R.string.northwestern_pacific);
                intent = new Intent(this, SatelliteView.class);
                break;
            case R.string.western_pacific:
                bundle.putString("URL", "https://www.ssd.noaa.gov/jma/wpac/");
                bundle.putInt("TITLE", R.string.western_pacific);
                intent = new Intent(this, SatelliteView.class);
                break;
            case R.string.south_pacific:
                bundle.putString("SATREGION", "f");
                bundle.putInt("TITLE", R.string.south_pacific);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.indian_ocean:
                bundle.putString("SATREGION", "e");
                bundle.putInt("TITLE", R.string.indian_ocean);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.eu_asia:
                bundle.putString("SATREGION", "d");
                bundle.putInt("TITLE", R.string.eu_asia);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.pole1:
                bundle.putString("SATREGION", "j");
                bundle.putInt("TITLE", R.string.pole1);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.pole2:
                bundle.putString("SATREGION", "k");
                bundle.putInt("TITLE", R.string.pole2);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.npole1:
                bundle.putString("SATREGION", "g");
                bundle.putInt("TITLE", R.string.npole1);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.npole2:
                bundle.putString("SATREGION", "h");
                bundle.putInt("TITLE", R.string.npole2);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            case R.string.npole3:
                bundle.putString("SATREGION", "i");
                bundle.putInt("TITLE", R.string.npole3);
                intent = new Intent(this, AVSatelliteView.class);
                break;
            // Unlike the other AVSatelliteView cases, this one passes a "URL" rather than a
            // "SATREGION"; R.string.global is not in TITLES, so this case runs only if the adapter
            // reports that ID.
            case R.string.global:
                bundle.putString("URL", "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_global");
                bundle.putInt("TITLE", R.string.global);
                intent = new Intent(this, AVSatelliteView.class);
                break;
        }
        // intent stays null when the ID matches no case, so the tap is silently ignored.
        if (intent!=null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /** Creates the adaptive banner and starts loading an ad */
    private void loadBanner() {
        // The posted runnable can run after the activity has started finishing, and creating an
        // AdView then would attach it to a dead window.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Create a new ad view.
        adView = new AdView(this);
        // The banner unit ID is a shared constant kept on TitleView.
        adView.setAdUnitId(TitleView.BANNER_ID);
        final View container = findViewById(R.id.list);
        // The listener is handed the list view, so the banner's load callbacks can act on the list
        // above it.
        final AdaptiveBannerListener bannerListener = new AdaptiveBannerListener(container);
        adView.setAdListener(bannerListener);
        // Clearing first ensures only one AdView is ever inside the container.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        // The size is computed after the view is added but before loading, because an AdView needs
        // its size set before loadAd.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        // An empty request with no targeting extras.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // getWidth is in physical pixels and is 0 if the container has not been measured yet.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // The fallback uses the full display width, which may exceed the container if it has
            // margins.
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp and truncates, for example 1080 px at density 2.75 gives 392.7,
        // cast to 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
