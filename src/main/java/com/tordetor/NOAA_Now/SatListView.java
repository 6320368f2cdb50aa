/*
 * An activity that lists a fixed set of satellite-imagery regions and, when one is tapped, opens a
 * viewer activity for it. onCreate reads a stored remove-ads flag, sets the title from an optional
 * TITLE extra, and fills a RecyclerView from TITLES through TitleRecyclerViewAdapter. onResume and
 * onPause show and then tear down an interstitial or banner ad, but only while that flag is false.
 * onItemClick turns the tapped row back into its string resource ID and picks a target class plus
 * a Bundle of extras for that region. bannerPlacement is the shared state: onResume sets it and
 * onPause stops it.
 */
package com.tordetor.NOAA_Now;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

/**
 * Implements the adapter's ItemClickListener so that row taps arrive in onItemClick below.
 */
public class SatListView extends AppCompatActivity
        implements TitleRecyclerViewAdapter.ItemClickListener {

    /**
     * Kept as a field because onItemClick needs it to turn a row position back into the string
     * resource ID shown at that row.
     */
    private TitleRecyclerViewAdapter mRecyclerAdapter;
    /**
     * The order of this array is the order of the rows on screen. Each of the 21 IDs has a
     * matching branch in onItemClick. A new entry with no branch there would show a row that does
     * nothing when tapped, because startNext would stay null.
     */
    private static final int[] TITLES = new int[]{
            R.string.conus,
            R.string.americas,
            R.string.us_east,
            R.string.n_rockies,
            R.string.s_rockies,
            R.string.gulf_mexico,
            R.string.caribbean,
            R.string.n_atl,
            R.string.trop_atlantic,
            R.string.northeastern_atlantic,
            R.string.us_west,
            R.string.northeastern_pacific,
            R.string.canada,
            R.string.mexico,
            R.string.north_pacific,
            R.string.central_pacific,
            R.string.northwestern_pacific,
            R.string.western_pacific,
            R.string.s_pac,
            R.string.aus,
            R.string.indian_ocean
    };

    /**
     * Read only once, in onCreate. A change to the stored value while this activity exists is not
     * seen until the activity is created again.
     */
    private boolean removeAdsPurchased;
    private FrameLayout adContainerView;
    /**
     * Assigned only on the banner path of onResume. If an interstitial is shown or no banner is
     * available, it keeps its earlier value, which may still be null.
     */
    private AutoLoadBannerPlacement bannerPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing lets content extend under the system bars. The insets listener
        // below pads the root view so the list and ad container stay clear of them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.feedslist);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Padding equals the current system bar insets, so it is recomputed each time the insets
        // change, for example on rotation.
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);

        // The file name and the REMOVEADS key must match wherever the purchase is recorded. The
        // false default means ads are shown when nothing has been stored yet.
        SharedPreferences mPrefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        removeAdsPurchased = mPrefs.getBoolean("REMOVEADS", false);

        Bundle extras = getIntent().getExtras();

        // Extras are optional. Without them the title set by the manifest or theme is kept.
        if (extras != null) {
            setTitle(extras.getInt("TITLE"));
        }

        // set up the RecyclerView
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives resource IDs rather than strings, which is what lets
        // getItemResourceID return an ID for comparison in onItemClick.
        mRecyclerAdapter = new TitleRecyclerViewAdapter(this, TITLES, null);
        mRecyclerAdapter.setClickListener(this);
        recyclerView.setAdapter(mRecyclerAdapter);

        // clear the banner ad container
        adContainerView.removeAllViews();
    }// onCreate

    @Override
    protected void onResume() {
        super.onResume();
        // Every ad call in this method and in onPause sits behind the same flag, so AATKit's
        // resume and pause calls stay paired.
        if(!removeAdsPurchased){
            AATKit.onActivityResume(this);
            // show ads
            NOAANowApp app = NOAANowApp.getInstance();
            if (app != null) {
                // An available interstitial takes priority. When one is shown, no banner is
                // attached during this resume.
                FullscreenPlacement interstitialPlacement = app.getInterstitialIfAvailable();
                if (interstitialPlacement != null) {
                    interstitialPlacement.show();
                } else {
                    bannerPlacement = app.getBannerPlacementIfAvailable();
                    if ( bannerPlacement != null ){
                        View view = bannerPlacement.getPlacementView();
                        if ( view != null ){
                            // The container is emptied in onPause, so each resume adds the banner
                            // view to an empty container. Android throws if a view that already
                            // has a parent is added again.
                            adContainerView.addView(view);
                            bannerPlacement.startAutoReload();
                            bannerPlacement.startAutoReload();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // stop banner reloading and release the banner view
        if(!removeAdsPurchased){
            // Null when no banner has been attached since the activity was created, for example
            // when only interstitials were shown.
            if (bannerPlacement != null){
                bannerPlacement.stopAutoReload();
            }
            AATKit.onActivityPause(this);
            // Detaching the banner view here lets the next onResume attach it again without a
            // parent conflict.
            adContainerView.removeAllViews();
        }
        // The superclass call comes after the ad cleanup so the SDK is paused before the activity
        // finishes pausing.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs whatever the purchase flag, so no ad view stays attached to a destroyed activity's
        // layout.
        adContainerView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {

        // Stays null if the resource ID matches no branch below. In that case the tap starts
        // nothing.
        Intent startNext = null;

        Bundle mBundle = new Bundle();

        // The comparison uses resource IDs, not positions, so reordering TITLES does not change
        // which region a row opens.
        int clickedItem = mRecyclerAdapter.getItemResourceID(position);

        // Branches that open GOESView pass URL, CDNURL and TITLE. The sat query value and the CDN
        // folder agree in each branch: G19 with GOES19, or G18 with GOES18 for the western and
        // Pacific sectors.
        if (clickedItem == R.string.us_east) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=eus&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/EUS/zz/");
            mBundle.putInt("TITLE", R.string.us_east);
        } else if (clickedItem == R.string.conus) {
            startNext = new Intent(SatListView.this, GOESView.class);
            // CONUS and full-disk pages use their own php endpoints with band=14 instead of
            // sector_band.php with a sector code.
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/conus_band.php?sat=G19&band=14&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/CONUS/zz/");
            mBundle.putInt("TITLE", R.string.conus);

        } else if (clickedItem == R.string.americas) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/fulldisk_band.php?sat=G19&band=14&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/FD/zz/");
            mBundle.putInt("TITLE", R.string.americas);

        } else if (clickedItem == R.string.n_rockies) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=nr&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/nr/zz/");
            mBundle.putInt("TITLE", R.string.n_rockies);

        } else if (clickedItem == R.string.s_rockies) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=sr&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/sr/zz/");
            mBundle.putInt("TITLE", R.string.s_rockies);

        } else if (clickedItem == R.string.gulf_mexico) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=ga&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/ga/zz/");
            mBundle.putInt("TITLE", R.string.gulf_mexico);

        } else if (clickedItem == R.string.caribbean) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=car&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/CAR/zz/");
            mBundle.putInt("TITLE", R.string.caribbean);

        } else if (clickedItem == R.string.n_atl) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=na&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/na/zz/");
            mBundle.putInt("TITLE", R.string.n_atl);

        } else if (clickedItem == R.string.trop_atlantic) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=taw&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/taw/zz/");
            mBundle.putInt("TITLE", R.string.trop_atlantic);

        } else if (clickedItem == R.string.northeastern_atlantic) {
            // Branches that open SatelliteView pass URL, TITLE and a boolean flag, but no CDNURL.
            startNext = new Intent(SatListView.this, SatelliteView.class);
            mBundle.putString("URL", "https://www.ssd.noaa.gov/eumet/neatl/");
            mBundle.putInt("TITLE", R.string.northeastern_atlantic);
            mBundle.putBoolean("METEO", false);

        } else if (clickedItem == R.string.us_west) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G18&sector=wus&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES18/ABI/SECTOR/WUS/zz/");
            mBundle.putInt("TITLE", R.string.us_west);

        } else if (clickedItem == R.string.northeastern_pacific) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G18&sector=ak&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES18/ABI/SECTOR/ak/zz/");
            mBundle.putInt("TITLE", R.string.northeastern_pacific);

        } else if (clickedItem == R.string.canada) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=can&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/CAN/zz/");
            mBundle.putInt("TITLE", R.string.canada);

        } else if (clickedItem == R.string.mexico) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G19&sector=mex&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/MEX/zz/");
            mBundle.putInt("TITLE", R.string.mexico);

        } else if (clickedItem == R.string.north_pacific) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G18&sector=np&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES18/ABI/SECTOR/np/zz/");
            mBundle.putInt("TITLE", R.string.north_pacific);

        } else if (clickedItem == R.string.central_pacific) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G18&sector=tpw&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES18/ABI/SECTOR/tpw/zz/");
            mBundle.putInt("TITLE", R.string.central_pacific);

        } else if (clickedItem == R.string.northwestern_pacific) {
            // Shares the SatelliteView extras pattern with METEO false, like the northeastern
            // Atlantic branch, but with a different base URL.
            startNext = new Intent(SatListView.this, SatelliteView.class);
            mBundle.putString("URL", "https://www.ssd.noaa.gov/jma/nwpac/");
            mBundle.putInt("TITLE", R.string.northwestern_pacific);
            mBundle.putBoolean("METEO", false);

        } else if (clickedItem == R.string.western_pacific) {
            startNext = new Intent(SatListView.this, SatelliteView.class);
            mBundle.putString("URL", "https://www.ssd.noaa.gov/jma/wpac/");
            mBundle.putInt("TITLE", R.string.western_pacific);
            mBundle.putBoolean("METEO", false);

        } else if (clickedItem == R.string.s_pac) {
            startNext = new Intent(SatListView.this, GOESView.class);
            mBundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G18&sector=tsp&band=zz&length=12");
            mBundle.putString("CDNURL", "https://cdn.star.nesdis.noaa.gov/GOES18/ABI/SECTOR/tsp/zz/");
            mBundle.putInt("TITLE", R.string.s_pac);

        } else if (clickedItem == R.string.aus) {
            // The only branch that sets HIMAWARI instead of METEO, and the only URL on the ospo
            // host.
            startNext = new Intent(SatListView.this, SatelliteView.class);
            mBundle.putString("URL", "https://www.ospo.noaa.gov/dimg/jma/fd/");
            mBundle.putInt("TITLE", R.string.aus);
            mBundle.putBoolean("HIMAWARI", true);

        } else if (clickedItem == R.string.indian_ocean) {
            // The only branch that sets METEO to true. The other SatelliteView regions pass false.
            startNext = new Intent(SatListView.this, SatelliteView.class);
            mBundle.putString("URL", "https://www.ssd.noaa.gov/eumet/indiano/");
            mBundle.putInt("TITLE", R.string.indian_ocean);
            mBundle.putBoolean("METEO", true);
        }

        // Without this check, a null Intent would reach startActivity and throw.
        if (startNext != null) {
            // The extras are attached in one step after the branch chain, so each branch only
            // fills mBundle.
            startNext.putExtras(mBundle);
            startActivity(startNext);
        }

    }//onItemClick

}
