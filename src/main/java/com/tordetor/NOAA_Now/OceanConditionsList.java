/*
 * Builds a fourteen-row list from TITLES, draws the two ocean IDs as headers, and turns a tap into
 * an activity launch. onItemClick maps the row's string ID, plus whether the row lies in the
 * Pacific block, to a chart URL and an ANIMATE flag for OceanConditionsView. The first two rows
 * open OceanTempView or MapView directly. Unless REMOVEADS is set, onResume shows an interstitial
 * or else a banner, which onPause stops and removes.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

import java.util.HashSet;

/**
 * Lists the ocean products: sea surface temperature, the buoy map, and the Atlantic and Pacific
 * forecast charts.
 */
public class OceanConditionsList extends AppCompatActivity implements TitleRecyclerViewAdapter.ItemClickListener {

    /**
     * Order matters. Positions 2 and 8 are ocean headers, 3–7 are the Atlantic charts, and 9–13
     * are the same charts for the Pacific. onItemClick depends on this layout.
     */
    private static final int[] TITLES = { R.string.ocean_temp, R.string.ndbc,
                                        R.string.atl_ocean, R.string.state_analysis, R.string.five_mb, R.string.ww_forecast, R.string.wave_period, R.string.surface_analysis,
                                        R.string.pac_ocean, R.string.state_analysis, R.string.five_mb, R.string.ww_forecast, R.string.wave_period, R.string.surface_analysis };

    /**
     * The adapter maps a tapped position back to its string resource ID.
     */
    private TitleRecyclerViewAdapter mRecyclerAdapter;
    private AutoLoadBannerPlacement bannerPlacement;
    private FrameLayout adContainerView;
    private boolean removeAdsPurchased;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.feedslist);

        final View main = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(main, (v, insets) -> {
            final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);

        SharedPreferences settings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        removeAdsPurchased = settings.getBoolean("REMOVEADS", false);

        setTitle(R.string.ocean_conds);

        // Only these two IDs are drawn as headers, and their taps fall to the switch's default
        // branch and do nothing.
        final HashSet<Integer> headers = new HashSet<>(2);
        headers.add(R.string.atl_ocean);
        headers.add(R.string.pac_ocean);

        // Set up the RecyclerView
        final RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new TitleRecyclerViewAdapter(this, TITLES, headers);
        mRecyclerAdapter.setClickListener(this);
        recyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (!removeAdsPurchased) {

            AATKit.onActivityResume(this);

            final NOAANowApp app = NOAANowApp.getInstance();

            if (app != null) {

                // Show an interstitial if one is available, otherwise the banner
                final FullscreenPlacement fullscreenPlacement = app.getInterstitialIfAvailable();

                if (fullscreenPlacement != null) {
                    fullscreenPlacement.show();
                } else {

                    bannerPlacement = app.getBannerPlacementIfAvailable();

                    if (bannerPlacement != null) {

                        final View bannerView = bannerPlacement.getPlacementView();
                        // The banner is added on each resume and removed in onPause, so banners
                        // don't accumulate in the container.
                        adContainerView.addView(bannerView);
                        bannerPlacement.startAutoReload();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {

        // This mirrors onResume: reloading stops, the SDK is paused and the banner is detached,
        // all before super.onPause.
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

        // The container is cleared again on teardown, whatever REMOVEADS is.
        adContainerView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onItemClick(final View view, final int position) {

        final int titleID = mRecyclerAdapter.getItemResourceID(position);
        // The same string IDs appear in both oceans, so only the position tells them apart.
        final boolean pacific = position > 8;

        // Every case that breaks sets url and animate, while the cases that start an activity
        // themselves return before the Bundle is built.
        String url;
        boolean animate;

        // For example, position 10 gives five_mb, and since 10 > 8 the Pacific P_24hr500.gif is
        // chosen with animate true. Position 4 gives the same ID but the Atlantic A_24hr500.gif.
        switch (titleID) {

            case R.string.ocean_temp:
                startActivity(new Intent(this, OceanTempView.class));
                return;

            case R.string.ndbc:
                final Bundle mapBundle = new Bundle();
                mapBundle.putString("TITLE", getString(R.string.ndbc));
                // MapView receives only a title and the kDataBuoy layer type taken from TitleView.
                mapBundle.putInt("LAYERTYPE", TitleView.kDataBuoy);

                final Intent mapIntent = new Intent(this, MapView.class);
                mapIntent.putExtras(mapBundle);
                startActivity(mapIntent);
                return;

            case R.string.state_analysis:
                url = pacific? "https://ocean.weather.gov/shtml/pjba99.gif" :
                               "https://ocean.weather.gov/shtml/pjaa99.gif";
                // ANIMATE is false for the state and surface analyses and true for the three
                // 24-hour forecast charts.
                animate = false;
                break;

            case R.string.five_mb:
                url = pacific? "https://ocean.weather.gov/shtml/P_24hr500.gif" :
                               "https://ocean.weather.gov/shtml/A_24hr500.gif";
                animate = true;
                break;

            case R.string.ww_forecast:
                url = pacific? "https://ocean.weather.gov/shtml/P_24hrww.gif" :
                               "https://ocean.weather.gov/shtml/A_24hrww.gif";
                animate = true;
                break;

            case R.string.wave_period:
                url = pacific? "https://ocean.weather.gov/shtml/P_024hrwper_color.gif" :
                               "https://ocean.weather.gov/shtml/A_024hrwper_color.gif";
                animate = true;
                break;

            case R.string.surface_analysis:
                url = pacific? "https://ocean.weather.gov/P_sfc_full_ocean_color.png" :
                               "https://ocean.weather.gov/A_sfc_full_ocean_color.png";
                animate = false;
                break;

            // Header rows are not clickable.
            default:
                return;
        }

        final Bundle bundle = new Bundle();
        // TITLE carries the resolved text, so the matching rows of both oceans send the same
        // title.
        bundle.putString("TITLE", getString(titleID));
        bundle.putString("URL", url);
        bundle.putBoolean("ANIMATE", animate);

        final Intent intent = new Intent(this, OceanConditionsView.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
