/*
 * Lists the global tropics hazards outlook layers for two weeks and opens the chosen layer on the
 * map. TITLES supplies twelve rows: two week headings, each followed by the same five layer
 * titles. The headings are also passed to the adapter as a separate set. A row tap maps the row's
 * title resource and its position to a KML URL, then starts MapView with the URL, a KML layer type
 * and the title. Ads follow the same resume and pause handling as ImageView.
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

public class KMLListView extends AppCompatActivity implements TitleRecyclerViewAdapter.ItemClickListener {

    /**
     * Indices 0 and 6 are the week headings. Indices 1 to 5 belong to week one and 7 to 11 to week
     * two, and both halves use identical resource IDs.
     */
    private static final int[] TITLES = { R.string.wk1, R.string.cyclone_formation, R.string.upper_precip, R.string.lower_precip, R.string.above_temp, R.string.below_temp,
                                        R.string.wk2, R.string.cyclone_formation, R.string.upper_precip, R.string.lower_precip, R.string.above_temp, R.string.below_temp };

    private TitleRecyclerViewAdapter mRecyclerAdapter;
    private AutoLoadBannerPlacement bannerPlacement;
    private FrameLayout adContainerView;
    /**
     * Read once in onCreate; when true, onResume and onPause make no ad calls.
     */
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

        setTitle(R.string.global_tropics);

        // The two week-heading IDs, handed to the adapter together with TITLES; the capacity of 2
        // matches the two entries.
        final HashSet<Integer> headers = new HashSet<>(2);
        headers.add(R.string.wk1);
        headers.add(R.string.wk2);

        // Set up the RecyclerView
        final RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerAdapter = new TitleRecyclerViewAdapter(this, TITLES, headers);
        // Row taps come back to this activity's onItemClick.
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
                        // onPause removes every container view, so adding the banner on each
                        // resume does not stack copies.
                        adContainerView.addView(bannerView);
                        bannerPlacement.startAutoReload();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {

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

        // The container is cleared even when ads were disabled.
        adContainerView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onItemClick(final View view, final int position) {

        final String title = getString(mRecyclerAdapter.getItemResourceID(position));
        // Both halves share the same resource IDs, so the position decides the week: only rows 7
        // to 11 are week two. Example: position 8 is upper_precip with secondWeek true, giving
        // WET_WK2.kml; position 2 gives WET_WK1.kml.
        final boolean secondWeek = position > 6;

        // set the URL
        String url;

        // The heading rows, whose IDs are wk1 and wk2, fall to default and get an empty URL, and
        // MapView is still started with it.
        switch (mRecyclerAdapter.getItemResourceID(position)) {

            case R.string.cyclone_formation:
                url = secondWeek? "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/TC_WK2.kml" :
                                  "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/TC_WK1.kml";
                break;

            case R.string.upper_precip:
                url = secondWeek? "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WET_WK2.kml" :
                                  "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WET_WK1.kml";
                break;

            case R.string.lower_precip:
                url = secondWeek? "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/DRY_WK2.kml" :
                                  "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/DRY_WK1.kml";
                break;

            case R.string.above_temp:
                url = secondWeek? "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WARM_WK2.kml" :
                                  "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/WARM_WK1.kml";
                break;

            case R.string.below_temp:
                url = secondWeek? "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/COLD_WK2.kml" :
                                  "https://www.cpc.ncep.noaa.gov/products/precip/CWlink/ghazards/KMZs/COLD_WK1.kml";
                break;

            default:
                url = "";
                break;
        }

        // pass the URL, layer type and title to the map
        final Bundle bundle = new Bundle();
        // The URL, a KML layer-type constant from TitleView, and the display title are sent under
        // these key names.
        bundle.putString("URL", url);
        bundle.putInt("LAYERTYPE", TitleView.kKML);
        bundle.putString("TITLE", title);

        final Intent intent = new Intent(this, MapView.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
