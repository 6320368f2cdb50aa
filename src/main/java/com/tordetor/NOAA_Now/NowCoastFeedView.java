/*
 * Shows a storm list built by a headless KMLParserFragment, with optional ads. onCreate either
 * adds a new fragment and shows a local loading page meanwhile, or reuses the existing fragment
 * and fills the list at once if its data is already loaded. onTaskCompleted moves to the UI
 * thread, hides the loading view and binds the fragment's layerList to an adapter whose taps come
 * back to onItemClick. Unless REMOVEADS is set, onResume shows an interstitial or else a banner,
 * and onPause undoes that.
 */
package com.tordetor.NOAA_Now;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
 * Lists the storms of the NRL tropical cyclone page named by the URL extra (the Quick Start Page's
 * cyclone_track entry). KMLParserFragment reads the page into LayerData storms under a fixed tag,
 * so a recreated activity reuses them; a tap opens the storm in NRLView {URL, TITLE}.
 */
public class NowCoastFeedView extends AppCompatActivity implements NowCoastFeedRecyclerViewAdapter.ItemClickListener, KMLParserFragment.ParserCallback
{
	/**
	 * findFragmentByTag uses this fixed tag to find the same fragment again after the activity is
	 * recreated.
	 */
	private static final String KML_TASK_FRAGMENT = "kml_fragment";
	/**
	 * This is set only once layerList is non-empty, and the list has no adapter before then, so a
	 * tap can reach onItemClick only after it is set.
	 */
	private NowCoastFeedRecyclerViewAdapter mRecyclerAdapter;
	private WebView loading;
	private KMLParserFragment parserFragment;

	private boolean removeAdsPurchased;
	private FrameLayout adContainerView;
	/**
	 * The banner is taken from the app in onResume and kept here so that onPause can stop its
	 * reloading.
	 */
	private AutoLoadBannerPlacement bannerPlacement;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.feedslist);
		// Because the layout draws edge to edge, padding the root by the system bar insets keeps
		// content from sitting under the status and navigation bars.
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) ->
		{
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});

		SharedPreferences settings = getSharedPreferences("PrefsFile", 0);
		// These two values are read before the extras check so that onResume and onPause, which
		// use them, still work when onCreate returns early.
		adContainerView = findViewById(R.id.ad_view_container);
		removeAdsPurchased = settings.getBoolean("REMOVEADS", false);

		Bundle extras = getIntent().getExtras();
		// Without extras the list, the loading view and the fragment stay unset, and only the ad
		// handling runs.
		if(extras == null)
			return;
		String title = extras.getString("TITLE");
		if(title != null)
			setTitle(title);

		loading = findViewById(R.id.webview);
		RecyclerView recyclerView = findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		FragmentManager fm = getFragmentManager();
		// If a found fragment has not yet set loadedData, nothing is bound here and the list waits
		// for onTaskCompleted.
		parserFragment = (KMLParserFragment) fm.findFragmentByTag(KML_TASK_FRAGMENT);
		if(parserFragment == null)
		{
			loading.setVisibility(View.VISIBLE);
			loading.loadUrl("file:///android_asset/loading.html");
			// A missing URL extra is passed on as null.
			parserFragment = KMLParserFragment.newInstance(extras.getString("URL"));
			fm.beginTransaction()
				.add(parserFragment, KML_TASK_FRAGMENT)
				.commit();
		}
		else if(parserFragment.loadedData)
			onTaskCompleted();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(!removeAdsPurchased)
		{
			AATKit.onActivityResume(this);

			NOAANowApp app = NOAANowApp.getInstance();
			if(app != null)
			{
				// An available interstitial takes the place of the banner for this resume, and the
				// banner is fetched only when there is none.
				FullscreenPlacement interstitialPlacement = app.getInterstitialIfAvailable();
				if(interstitialPlacement != null)
					interstitialPlacement.show();
				else
				{
					bannerPlacement = app.getBannerPlacementIfAvailable();
					if(bannerPlacement != null)
					{
						// A banner view is added on every resume, and removeAllViews in onPause
						// keeps them from piling up in the container.
						adContainerView.addView(bannerPlacement.getPlacementView());
						bannerPlacement.startAutoReload();
					}
				}
			}
		}
	}

	@Override
	protected void onPause()
	{
		if(!removeAdsPurchased)
		{
			if(bannerPlacement != null)
				bannerPlacement.stopAutoReload();

			// The steps run in this order: reloading stops, the SDK is told of the pause, then the
			// views are removed, all before super.onPause.
			AATKit.onActivityPause(this);
			adContainerView.removeAllViews();
		}
		super.onPause();
	}

	@Override
	public void onTaskCompleted()
	{
		// The fragment calls back from OkHttp's thread.
		runOnUiThread(() ->
		{
			// The activity may have gone away between posting this block and running it, and in
			// that case its views are left alone.
			if(this.isDestroyed() || this.isFinishing())
				return;
			loading.setVisibility(View.GONE);
			RecyclerView recyclerView = findViewById(R.id.list);
			// An empty layerList hides the RecyclerView instead of binding an empty adapter.
			if(!parserFragment.layerList.isEmpty())
			{
				recyclerView.setVisibility(View.VISIBLE);
				mRecyclerAdapter = new NowCoastFeedRecyclerViewAdapter(this, parserFragment.layerList);
				mRecyclerAdapter.setClickListener(this);
				recyclerView.setAdapter(mRecyclerAdapter);
			}
			else
				recyclerView.setVisibility(View.GONE);
		});
	}

	@Override
	public void onItemClick(View view, int position)
	{
		LayerData storm = mRecyclerAdapter.getItem(position);
		Intent intent = new Intent(this, NRLView.class);
		intent.putExtra("URL", storm.url);
		intent.putExtra("TITLE", storm.title);
		startActivity(intent);
	}
}
