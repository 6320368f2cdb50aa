/*
 * Presents a fixed list of eleven satellite regions and opens AVSatelliteView for the tapped one,
 * passing a region code and the region's title resource. Each row's item ID is its string resource
 * ID, and onListItemClick uses that ID to tell which region was tapped. onCreate builds the list
 * and loads a banner ad only when the launching intent carries extras. The lifecycle methods then
 * pause, resume and destroy whichever ad view was created.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class GrayscaleSatListView extends ListActivity {
    private AdView adView;
    private AdLayout amazonAdView;

    private static final int TITLE_ROW = 1;

    /**
     * The order here sets the on-screen row order. Each entry also serves as the row's item ID, so
     * every value needs a matching case in onListItemClick; all eleven currently have one.
     */
    private static final int[] TITLES = new int[]
            {
                    R.string.gulfSatellite,
                    R.string.spacSatellite,
                    R.string.arcSatellite,
                    R.string.epacSatellite,
                    R.string.seSatellite,
                    R.string.puSatellite,
                    R.string.cuSatellite,
                    R.string.nuSatellite,
                    R.string.typhoonhawaiiSatellite,
                    R.string.eastSatellite,
                    R.string.westSatellite,
            };

    protected void onCreate(android.os.Bundle savedInstanceState) {

        // Apply the theme selected by the night mode preference
        SharedPreferences prefs = getSharedPreferences("PrefsFile", 0);
        boolean nightMode = prefs.getBoolean("DARK", false);
        if (nightMode) {
            // The theme is set before super.onCreate and setContentView so the inflated views pick
            // it up.
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_list_view);
        Bundle extras = getIntent().getExtras();

        // Without extras, neither the title, the adapter nor an ad is set up, and the list stays
        // empty.
        if (extras != null) {

            // TITLE is read as a string resource ID, the same kind of value that onListItemClick
            // puts in the bundle it passes on.
            setTitle(extras.getInt("TITLE"));

            ListView lv = getListView();
            setListAdapter(new TitleListItemAdapter(this));

            // Check if we're hiding ads
            boolean hideAds = prefs.getBoolean("REMOVEADS", false);
            // When REMOVEADS is true, both ad networks are skipped and adView and amazonAdView
            // stay null, which is why the lifecycle methods null-check them.
            if (!hideAds) {
                NOAANowApp app = (NOAANowApp) getApplication();
                // With the Amazon store available, the Amazon view is used with a 5000 ms timeout;
                // otherwise the AdMob view loads the app-wide request.
                if (app.isAmazonStoreAvailable) {

                    amazonAdView = findViewById(R.id.amazonAdView);
                    amazonAdView.setListener(new AmazonListener(lv));
                    amazonAdView.setTimeout(5000);

                    // Load the Amazon ad
                    amazonAdView.loadAd(app.getAdOptions());
                } else {
                    AdRequest adRequest = app.getAdRequest();

                    adView = findViewById(R.id.adView);
                    adView.setAdListener(new AdMobListener(lv));
                    adView.loadAd(adRequest);
                }
                app.showAd();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the AdMob view is resumed and paused here; the Amazon view is only destroyed, in
        // onDestroy.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (amazonAdView != null) {
            amazonAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long itemID) {
        super.onListItemClick(l, v, position, itemID);
        Bundle bundle = new Bundle();

        // itemID comes from getItemId, which returns the string resource ID, so the cases match
        // TITLES entries directly. An ID with no case leaves the bundle empty, but the activity is
        // still launched.
        switch ((int) itemID) {
            case R.string.gulfSatellite:
                bundle.putString("SATREGION", "a");
                bundle.putInt("TITLE", R.string.gulfSatellite);
                break;
            case R.string.epacSatellite:
                bundle.putString("SATREGION", "b1");
                bundle.putInt("TITLE", R.string.epacSatellite);
                break;
            case R.string.spacSatellite:
                bundle.putString("SATREGION", "d");
                bundle.putInt("TITLE", R.string.spacSatellite);
                break;
            case R.string.arcSatellite:
                bundle.putString("SATREGION", "e");
                bundle.putInt("TITLE", R.string.arcSatellite);
                break;
            case R.string.seSatellite:
                bundle.putString("SATREGION", "m");
                bundle.putInt("TITLE", R.string.seSatellite);
                break;
            case R.string.typhoonhawaiiSatellite:
                bundle.putString("SATREGION", "g");
                bundle.putInt("TITLE", R.string.typhoonhawaiiSatellite);
                break;
            case R.string.eastSatellite:
                bundle.putString("SATREGION", "h");
                bundle.putInt("TITLE", R.string.eastSatellite);
                break;
            case R.string.westSatellite:
                bundle.putString("SATREGION", "i");
                bundle.putInt("TITLE", R.string.westSatellite);
                break;
            case R.string.cuSatellite:
                bundle.putString("SATREGION", "j");
                bundle.putInt("TITLE", R.string.cuSatellite);
                break;
            case R.string.nuSatellite:
                bundle.putString("SATREGION", "k");
                bundle.putInt("TITLE", R.string.nuSatellite);
                break;
            case R.string.puSatellite:
                bundle.putString("SATREGION", "f");
                bundle.putInt("TITLE", R.string.puSatellite);
                break;

        }

        // The SATREGION code and TITLE resource in the bundle are the extras AVSatelliteView
        // receives.
        Intent intent = new Intent(this, AVSatelliteView.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A single list row holding one title resource. It reuses the recycled view when the list
     * passes one in and inflates a new one only when convertView is null.
     */
    private static class TitleRow implements TitleListRow {
        private final int titleText;
        private final LayoutInflater inflater;

        public TitleRow(LayoutInflater inflater, int titleText) {
            this.titleText = titleText;
            this.inflater = inflater;
        }

        @SuppressLint("InflateParams")
        public View getView(View convertView) {
            View v = convertView;
            if (v == null) {
                // Inflating with a null parent is what the InflateParams suppression covers;
                // because of it, the item root's layout params are not applied.
                v = inflater.inflate(R.layout.title_list_item_view, null);
            }
            ((TextView) v.findViewById(R.id.text2)).setText(this.titleText);
            return v;
        }

        public int getViewType() {
            return TITLE_ROW;
        }
    }

    /**
     * Builds one TitleRow per TITLES entry up front and delegates getView to the row at that
     * position. getItem and getItemId both return the title resource ID at that position.
     */
    private static class TitleListItemAdapter extends BaseAdapter {
        private final List<TitleListRow> rows = new ArrayList<TitleListRow>();

        public TitleListItemAdapter(Context c) {

            for (int title : TITLES) {
                rows.add(new GrayscaleSatListView.TitleRow(LayoutInflater.from(c), title));
            }
        }

        public int getItemViewType(int position) {
            return rows.get(position).getViewType();
        }

        public int getCount() {
            return rows.size();
        }

        public Object getItem(int position) {
            return TITLES[position];
        }

        public long getItemId(int position) {
            return TITLES[position];
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return rows.get(position).getView(convertView);
        }

        public int getViewTypeCount() {
            return 1;
        }
    }
}
