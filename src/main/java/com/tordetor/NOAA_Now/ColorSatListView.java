/*
 * Shows a fixed list of satellite image titles and opens a viewer activity for the one tapped.
 * Each row comes from a string resource id in TITLES, and the adapter returns that id as the item
 * id. onListItemClick switches on that id to choose a URL or a region code, a title and a target
 * viewer class, and passes them as extras. Unless ads were turned off in preferences, onCreate
 * loads a banner from either the Amazon or the Google ad library, as the application object
 * decides. The lifecycle methods pause, resume and destroy that banner.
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

public class ColorSatListView extends ListActivity
{
    /**
     * Only one of the two ad views is loaded in a given run; the other stays null, which the
     * lifecycle methods check for.
     */
    private com.google.android.gms.ads.AdView adView;
    private com.amazon.device.ads.AdLayout amazonAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		SharedPreferences preferences = getSharedPreferences("PrefsFile",MODE_PRIVATE);
        boolean DARK = preferences.getBoolean("DARK", false);
        if (DARK) {
            // Set before super.onCreate so that the theme reaches the inflated layout.
            setTheme(R.style.AppTheme);
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_layout);
		Bundle extras = getIntent().getExtras();
		// Without extras, no title or adapter is set and no ad is loaded.
		if (extras == null) {
			return;
		}
		// TITLE holds a string resource id, or 0 when the key is absent.
		int title = extras.getInt("TITLE");
		setTitle(title);
		
		TitleListItemAdapter adapter = new TitleListItemAdapter(this);
	    setListAdapter(adapter);
	    
		// find the ad
    	if (!preferences.getBoolean("REMOVEADS", false)) {
    		
    		NOAANowApp app = (NOAANowApp) getApplication();

    		// A flag on the application object picks the ad source. Either ad listener gets the
    		// list view.
    		if(app.isAmazonStoreAvailable) {

    	        amazonAdView = findViewById(R.id.amazonAdView);
    	        
    	        amazonAdView.setListener(new AmazonListener(getListView()));
    	        
    	        // Use a timeout of 5 seconds
    	        amazonAdView.setTimeout(5000);
    	        amazonAdView.loadAd(app.getAdOptions());
    		
    		} else {
    	    	
        		AdRequest adRequest = app.getAdRequest();
        	    adView = findViewById(R.id.ad);
        	    adView.setAdListener(new AdMobListener(getListView()));
        	    adView.loadAd(adRequest);
        	    
    		}
    		
    	    // showAd is called after either ad source has started loading.
    	    app.showAd();
    	}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Only the Google ad view is paused and resumed; both ad views are destroyed in onDestroy.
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
	
	

	/**
	 * String resource ids, shown in this order as the list rows. Each entry is also the item id,
	 * so it must appear as a case label in onListItemClick. An entry with no matching case leaves
	 * the intent null, and tapping it does nothing.
	 */
	private static final int TITLES[] = {
		2131558504,
		2131558476,
		2131558442,
		2131558601,
		2131558510,
		2131558453,
		2131558597,
		2131558450,
		2131558546,
		2131558603,
		2131558547,
		2131558452,
		2131558536,
		2131558540,
		2131558454,
		2131558548,
		2131558608,
		2131558491,
		R.string.app_name,
		2131558530,
		2131558447,
		2131558561,
		2131558562,
		R.string.s1,
		R.string.s2,
		R.string.s3
	};
	

	/**
	 * One list row bound to a single title resource id.
	 */
	private static class TitleRow implements TitleListRow {

	    private final int titleText;
	    private final LayoutInflater inflater;

	    public TitleRow(LayoutInflater inflater, int title) {
	    	this.titleText = title;
	        this.inflater = inflater;
	    }
	    @SuppressLint("InflateParams")
		@Override
	    public View getView(View convertView) {
	        // A recycled row view is reused. Otherwise one is inflated without a parent, and its
	        // text2 view is then given the title.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.simple_expandable_list_item_1, null);
	        }
	        ((TextView) convertView.findViewById(R.id.text2)).setText(titleText);
	        return convertView;
	    }
	    
	    @Override
	    public int getViewType() {
	        return 1;
	    }
	}
	
	/**
	 * Builds one TitleRow per TITLES entry at construction, so the row count always equals
	 * TITLES.length.
	 */
	private static class TitleListItemAdapter extends BaseAdapter {

	    private final List<TitleListRow> rows = new ArrayList<>();
	    

	    public TitleListItemAdapter(Context context) {

	        for (int title : TITLES) {
	            // Each row gets an inflater obtained from the same context.
	            rows.add(new TitleRow(LayoutInflater.from(context), title));
	        }
	    }

	    @Override
	    public int getItemViewType(int position) {
	        return rows.get(position).getViewType();
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 1;
	    }

	    @Override
	    public int getCount() {
	        return rows.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        // Both the item and the id are the raw string resource id, which onListItemClick reads
	        // back through its id argument.
	        return TITLES[position];
	    }

	    @Override
	    public long getItemId(int position) {
	        return TITLES[position];
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Delegates to the row, which reuses convertView when one is given.
	        return rows.get(position).getView(convertView);
	    }
	}

	@Override
    protected void onListItemClick(ListView listViewView, View view, int position, long id)
		{
        super.onListItemClick(listViewView, view, position, id);
        // Stays null if the id matches no case, and then no activity is started.
        Intent intent = null;
        Bundle bundle = new Bundle();
        
        // The long id is cast back to int; it fits because it came from an int in TITLES.
        switch((int) id) {
		case 2131558504:
			// Most cases put a URL and the same resource id under TITLE, then pick the viewer
			// class.
			bundle.putString("URL", "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_global");
			bundle.putInt("TITLE", 2131558504);
			intent = new Intent(this, AVSatelliteView.class);
			break;
		case 2131558476:
			// The GOESView cases differ only in the satellite, sector and view named in the query
			// string.
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/conus_band.php?sat=G16&band=14&length=24");
			bundle.putInt("TITLE", 2131558476);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558442:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/fulldisk_band.php?sat=G16&band=14&length=24");
			bundle.putInt("TITLE", 2131558442);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558601:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=eus&band=14&length=24");
			bundle.putInt("TITLE", 2131558601);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558510:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=gm&band=14&length=24");
			bundle.putInt("TITLE", 2131558510);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558453:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=car&band=14&length=24");
			bundle.putInt("TITLE", 2131558453);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558597:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=taw&band=14&length=24");
			bundle.putInt("TITLE", 2131558597);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558450:
			// Region cases pass a short SATREGION code with COLOR set to true instead of a URL,
			// and all of them open AVSatelliteView.
			bundle.putString("SATREGION","b1");
			bundle.putInt("TITLE", 2131558450);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		case 2131558546:
			// SatelliteView cases pass only a URL and the title.
			bundle.putString("URL", "https://www.ssd.noaa.gov/eumet/neatl/");
			bundle.putInt("TITLE", 2131558546);
			intent = new Intent(this, SatelliteView.class);
			break;
		case 2131558603:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=wus&band=14&length=24");
			bundle.putInt("TITLE", 2131558603);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558547:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=ak&band=14&length=24");
			bundle.putInt("TITLE", 2131558547);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558452:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=can&band=14&length=24");
			bundle.putInt("TITLE", 2131558452);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558536:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G16&sector=mex&band=14&length=24");
			bundle.putInt("TITLE", 2131558536);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558540:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=np&band=14&length=24");
			bundle.putInt("TITLE", 2131558540);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558454:
			bundle.putString("URL", "https://www.star.nesdis.noaa.gov/GOES/sector_band.php?sat=G17&sector=tpw&band=14&length=24");
			bundle.putInt("TITLE", 2131558454);
			intent = new Intent(this, GOESView.class);
			break;
		case 2131558548:
			bundle.putString("URL", "https://www.ssd.noaa.gov/jma/nwpac/");
			bundle.putInt("TITLE", 2131558548);
			intent = new Intent(this, SatelliteView.class);
			break;
		case 2131558608:
			bundle.putString("URL", "https://www.ssd.noaa.gov/jma/wpac/");
			bundle.putInt("TITLE", 2131558608);
			intent = new Intent(this, SatelliteView.class);
			break;
		case 2131558491:
			bundle.putString("SATREGION","d");
			bundle.putInt("TITLE", 2131558491);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		// R.string.app_name serves here as a list entry id and as a title, just like the numeric
		// ids.
		case R.string.app_name:
			bundle.putString("URL", "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_atlind");
			bundle.putInt("TITLE", R.string.app_name);
			intent = new Intent(this, AVSatelliteView.class);
			break;
		case 2131558530:
			bundle.putString("URL", "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_asia_pacific");
			bundle.putInt("TITLE", 2131558530);
			intent = new Intent(this, AVSatelliteView.class);
			break;
		case 2131558447:
			bundle.putString("URL", "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_atl_pacific");
			bundle.putInt("TITLE", 2131558447);
			intent = new Intent(this, AVSatelliteView.class);
			break;
		case 2131558561:
			bundle.putString("SATREGION","j");
			bundle.putInt("TITLE", 2131558561);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		case 2131558562:
			bundle.putString("SATREGION","k");
			bundle.putInt("TITLE", 2131558562);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		// The last three entries use named string constants but follow the same region-code
		// pattern as the other COLOR cases.
		case R.string.s1:
			bundle.putString("SATREGION","g");
			bundle.putInt("TITLE", R.string.s1);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		case R.string.s2:
			bundle.putString("SATREGION","h");
			bundle.putInt("TITLE", R.string.s2);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		case R.string.s3:
			bundle.putString("SATREGION","i");
			bundle.putInt("TITLE", R.string.s3);
			bundle.putBoolean("COLOR", true);
    		intent = new Intent(this, AVSatelliteView.class);
			break;
		}
    	
        if (intent != null) {
			// All extras from the matched case go to the new activity in one putExtras call.
			intent.putExtras(bundle);
			startActivity(intent);
		
        }
    }
}
