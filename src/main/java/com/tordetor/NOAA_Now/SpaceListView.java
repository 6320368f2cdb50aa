/*
 * Shows TITLES under four group headers and, unless REMOVEADS is set, counts each fresh opening in
 * the SPACE preference. onItemClick looks up the tapped row's string ID, picks a URL and whether
 * it is animated or a text overview, and starts SpaceView with those and the ID. Header IDs fall
 * to the default branch. Ads follow the usual pattern: an interstitial if one is available,
 * otherwise an auto-reloading banner that is removed on pause.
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
 * Lists the SWPC space weather products by group and opens the chosen one in SpaceView.
 */
public class SpaceListView extends AppCompatActivity implements TitleRecyclerViewAdapter.ItemClickListener {

    /**
     * There are seventeen rows, with the headers solar, solar_wind, geospace and ionosphere at
     * positions 0, 6, 9 and 14. Every ID appears once, so onItemClick needs only the ID and not
     * the position.
     */
    private static final int[] TITLES = { R.string.solar, R.string.imager, R.string.lasco, R.string.visible_light,
                                        R.string.radio_flux, R.string.sunspot,
                                        R.string.solar_wind, R.string.swepam, R.string.wsa,
                                        R.string.geospace, R.string.outlook, R.string.aurora, R.string.ap_progress,
                                        R.string.sat_enviro,
                                        R.string.ionosphere, R.string.electron, R.string.absorption };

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

        // Without REMOVEADS each opening counts against the trial; TitleView drops the row once
        // SPACE reaches 3. A recreated screen is the same opening.
        if (!removeAdsPurchased && savedInstanceState == null) {
            SharedPreferences.Editor editor = settings.edit();
            // For example, a stored SPACE of 2 becomes 3 on this opening; apply writes it without
            // blocking.
            editor.putInt("SPACE", settings.getInt("SPACE", 0) + 1);
            editor.apply();
        }

        // Without a TITLE extra the activity keeps its default title.
        final String title = getIntent().getStringExtra("TITLE");
        if (title != null) {
            setTitle(title);
        }

        // These IDs are drawn as headers and reach onItemClick's default branch, which ignores
        // them.
        final HashSet<Integer> headers = new HashSet<>(4);
        headers.add(R.string.solar);
        headers.add(R.string.solar_wind);
        headers.add(R.string.geospace);
        headers.add(R.string.ionosphere);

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
                        // The banner is added on each resume and removed in onPause and onDestroy,
                        // so banners don't accumulate in the container.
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

            // This mirrors onResume: reloading stops, the SDK is paused and the banner is
            // detached, all before super.onPause.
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

        String url;
        // Only the cases that set these flags turn them on, and every other product sends false.
        boolean animated = false;
        boolean text = false;

        switch (titleID) {

            case R.string.imager:
                // The .json addresses are animation products and set animated, while the .gif
                // addresses are single images. For example, aurora sends ovation-north.json with
                // ANIMATED true and TEXT false.
                url = "https://services.swpc.noaa.gov/products/animations/GOES-14-CS-PTHNA-0.4.json";
                animated = true;
                break;

            case R.string.lasco:
                url = "https://services.swpc.noaa.gov/products/animations/lasco-c3.json";
                animated = true;
                break;

            case R.string.visible_light:
                url = "https://services.swpc.noaa.gov/products/animations/sdo-hmii.json";
                animated = true;
                break;

            case R.string.radio_flux:
                url = "https://services.swpc.noaa.gov/images/solar-cycle-10-cm-radio-flux.gif";
                break;

            case R.string.sunspot:
                url = "https://services.swpc.noaa.gov/images/solar-cycle-sunspot-number.gif";
                break;

            case R.string.ap_progress:
                url = "https://services.swpc.noaa.gov/images/solar-cycle-planetary-a-index.gif";
                break;

            case R.string.sat_enviro:
                url = "https://services.swpc.noaa.gov/images/satellite-env.gif";
                break;

            case R.string.swepam:
                url = "https://services.swpc.noaa.gov/images/ace-mag-swepam-24-hour.gif";
                break;

            case R.string.wsa:
                url = "https://services.swpc.noaa.gov/products/animations/enlil.json";
                animated = true;
                break;

            case R.string.outlook:
                url = "https://services.swpc.noaa.gov/images/swx-overview-large.gif";
                // The outlook is the only product sent with TEXT true.
                text = true;
                break;

            case R.string.aurora:
                url = "https://services.swpc.noaa.gov/products/animations/ovation-north.json";
                animated = true;
                break;

            case R.string.electron:
                url = "https://services.swpc.noaa.gov/products/animations/us-tec.json";
                animated = true;
                break;

            case R.string.absorption:
                url = "https://services.swpc.noaa.gov/products/animations/drap_global.json";
                animated = true;
                break;

            // Header rows are not clickable.
            default:
                return;
        }

        final Bundle bundle = new Bundle();
        // TITLE is sent as the int resource ID rather than as text.
        bundle.putInt("TITLE", titleID);
        bundle.putString("URL", url);
        bundle.putBoolean("ANIMATED", animated);
        bundle.putBoolean("TEXT", text);

        final Intent intent = new Intent(this, SpaceView.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
