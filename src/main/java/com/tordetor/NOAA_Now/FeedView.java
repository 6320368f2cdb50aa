/*
 * Shows one feed as a tappable list, chosen by the integer "VIEW" extra. The image feed is parsed
 * by an ImageParserFragment, and every other kind by a FeedParserFragment given the "URL" extra.
 * The parser fragment is added without a UI under a tag and reports back through onTaskCompleted,
 * which builds the adapter from the fragment's itemList. When the activity is recreated and the
 * tagged fragment still exists, onCreate reuses its list instead of starting a new parse. A row
 * click opens a detail activity picked by the same VIEW value, and unless ad removal was bought,
 * onResume shows an interstitial or a banner and onPause takes the banner down.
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

public class FeedView extends AppCompatActivity implements FeedRecyclerViewAdapter.ItemClickListener, FeedParserFragment.ParserCallback, ImageParserFragment.ParserCallback
{
	/**
	 * Stays null until a non-empty item list is bound; onItemClick reads rows through it, and rows
	 * only exist once it has been set on the RecyclerView.
	 */
	private FeedRecyclerViewAdapter mRecyclerAdapter;
	/**
	 * A WebView used as the loading indicator; it stays null if onCreate returns early for missing
	 * extras, which is why onTaskCompleted checks it.
	 */
	private WebView loading;
	/**
	 * One of the TitleView constants; it drives the title, which parser fragment is used and which
	 * activity a click opens.
	 */
	private int nView;
	/**
	 * The tags let onCreate find an existing parser fragment after the activity is recreated
	 * instead of adding a second one.
	 */
	private static final String TAG_TASK_FRAGMENT = "task_fragment";
	private static final String IMAGE_TASK_FRAGMENT = "image_fragment";
	private FeedParserFragment parserFragment;
	private ImageParserFragment imageParserFragment;

	/**
	 * Read from the "REMOVEADS" preference; when true, all ad handling in onResume and onPause is
	 * skipped.
	 */
	private boolean removeAdsPurchased;
	private FrameLayout adContainerView;
	private AutoLoadBannerPlacement bannerPlacement;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.feedslist);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) ->
		{
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});

		SharedPreferences settings = getSharedPreferences("PrefsFile", 0);

		adContainerView = findViewById(R.id.ad_view_container);
		removeAdsPurchased = settings.getBoolean("REMOVEADS", false);

		Bundle extras = getIntent()
			.getExtras();
		// return if no data
		if(extras == null)
			return;
		// get data via the key
		nView = extras.getInt("VIEW");
		// update title
		switch(nView)
		{
		case TitleView.kAtlanticCycloneView:
			setTitle(R.string.atlantic);
			break;
		case TitleView.kPacificCycloneView:
			setTitle(R.string.ep_cyclone_basin);
			break;
		case TitleView.kCPacificCycloneView:
			setTitle(R.string.cp_cyclone_basin);
			break;
		case TitleView.kSevereView:
			setTitle(R.string.severe);
			break;
		case TitleView.kImageView:
			setTitle(R.string.evl);
			break;
		case TitleView.kSpanishAtlanticView:
			setTitle(R.string.atlantic_es);
			break;
		}

		loading = findViewById(R.id.webview);
		RecyclerView recyclerView = findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		FragmentManager fm = getFragmentManager();

		if(nView == TitleView.kImageView)
		{
			// An existing fragment means a parse was already started, so its itemList is shown
			// directly; otherwise a new fragment starts parsing.
			imageParserFragment = (ImageParserFragment) fm.findFragmentByTag(IMAGE_TASK_FRAGMENT);
			if(imageParserFragment == null)
			{
				// The loading page is only shown when a new parse is started, not when an existing
				// fragment is reused.
				if(!this.isDestroyed())
				{
					loading.setVisibility(View.VISIBLE);
					loading.loadUrl("file:///android_asset/loading.html");
				}

				imageParserFragment = ImageParserFragment.newInstance();

				fm.beginTransaction()
					.add(imageParserFragment, IMAGE_TASK_FRAGMENT)
					.commit();
			}
			else
			{
				// An empty list leaves the RecyclerView hidden until onTaskCompleted builds the
				// adapter.
				if(!imageParserFragment.itemList.isEmpty())
				{
					recyclerView.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					// data to populate the RecyclerView
					mRecyclerAdapter = new FeedRecyclerViewAdapter(this, imageParserFragment.itemList);
					mRecyclerAdapter.setClickListener(this);
					recyclerView.setAdapter(mRecyclerAdapter);
				}
				else
					recyclerView.setVisibility(View.GONE);
			}
		}
		else
		{
			parserFragment = (FeedParserFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
			if(parserFragment == null)
			{
				String url = extras.getString("URL");

				// The feed URL is only read here, when a new fragment has to be created.
				parserFragment = FeedParserFragment.newInstance(nView, url);

				fm.beginTransaction()
					.add(parserFragment, TAG_TASK_FRAGMENT)
					.commit();


			}
			else
			{
				if(!parserFragment.itemList.isEmpty())
				{
					recyclerView.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					// data to populate the RecyclerView
					mRecyclerAdapter = new FeedRecyclerViewAdapter(this, parserFragment.itemList);
					mRecyclerAdapter.setClickListener(this);
					recyclerView.setAdapter(mRecyclerAdapter);
				}
				else
					recyclerView.setVisibility(View.GONE);

				// loadedData marks a finished parse, so the loading view is hidden even when the
				// parse produced no items.
				if(parserFragment.loadedData)
					loading.setVisibility(View.GONE);
			}
		}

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
				// An available interstitial takes priority, and no banner is attached on that
				// resume.
				FullscreenPlacement interstitialPlacement = app.getInterstitialIfAvailable();
				if(interstitialPlacement != null)
					interstitialPlacement.show();
				else
				{
					bannerPlacement = app.getBannerPlacementIfAvailable();
					if(bannerPlacement != null)
					{
						View bannerPlacementView = bannerPlacement.getPlacementView();
						// The banner view is added on every resume; onPause removes all views from
						// the container so repeated resumes do not stack banners.
						adContainerView.addView(bannerPlacementView);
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
			// Auto reload is stopped and the banner detached before super.onPause, undoing what
			// onResume set up.
			if(bannerPlacement != null)
				bannerPlacement.stopAutoReload();

			AATKit.onActivityPause(this);
			adContainerView.removeAllViews();
		}
		super.onPause();
	}

	@Override
	public void onTaskCompleted()
	{
		// runOnUiThread lets the parser call back from any thread; the work is skipped if the
		// activity is finishing or already destroyed.
		runOnUiThread(() ->
		{
			if(!this.isDestroyed() && !this.isFinishing())
			{
				if(loading != null)
					loading.setVisibility(View.GONE);

				// set up the RecyclerView
				RecyclerView recyclerView = findViewById(R.id.list);
				if(recyclerView != null)
				{
					recyclerView.setLayoutManager(new LinearLayoutManager(FeedView.this));

					// The same nView test as in onCreate picks which fragment's itemList becomes
					// the adapter's data.
					if(nView == TitleView.kImageView)
					{
						if(imageParserFragment != null)
						{
							if(!imageParserFragment.itemList.isEmpty())
							{
								recyclerView.setVisibility(View.VISIBLE);
								mRecyclerAdapter = new FeedRecyclerViewAdapter(this, imageParserFragment.itemList);
								mRecyclerAdapter.setClickListener(this);
								recyclerView.setAdapter(mRecyclerAdapter);
							}
							else
								recyclerView.setVisibility(View.GONE);
						}
					}
					else
					{
						if(parserFragment != null)
						{
							if(!parserFragment.itemList.isEmpty())
							{
								recyclerView.setVisibility(View.VISIBLE);
								mRecyclerAdapter = new FeedRecyclerViewAdapter(this, parserFragment.itemList);
								mRecyclerAdapter.setClickListener(this);
								recyclerView.setAdapter(mRecyclerAdapter);

							}
							else
								recyclerView.setVisibility(View.GONE);
						}
					}
				}
			}

		});
	}

	// listen for clicking on a row in the list
	@Override
	public void onItemClick(View view, int position)
	{
		Intent intent = null;
		Bundle bundleItem = new Bundle();
		FeedItem item = mRecyclerAdapter.getItem(position);
		// All four cyclone basins open CycloneView and pass nView as "CYCLONEBASIN" so the target
		// knows the basin; an nView not listed here leaves intent null and nothing is started.
		switch(nView)
		{
		case TitleView.kAtlanticCycloneView:
		case TitleView.kSpanishAtlanticView:
		case TitleView.kPacificCycloneView:
		case TitleView.kCPacificCycloneView:
			// NOAA story
			intent = new Intent(this, CycloneView.class);
			bundleItem.putString("URL", item.link);
			bundleItem.putString("SUMMARY", item.summary);
			bundleItem.putBoolean("SUMMARYLINK", item.summaryLink);
			bundleItem.putInt("CYCLONEBASIN", nView);

			break;
		case TitleView.kSevereView:
			// Weather alert
			intent = new Intent(this, SevereView.class);
			bundleItem.putString("URL", item.link);
			bundleItem.putString("SUMMARY", item.summary);
			break;
		case TitleView.kImageView:
			// image in feed
			intent = new Intent(this, ImageView.class);
			bundleItem.putString("URL", item.link);
			bundleItem.putString("TITLE", item.title);
			break;
		}
		if(intent != null)
		{
			intent.putExtras(bundleItem);
			startActivity(intent);
		}
	}
}
