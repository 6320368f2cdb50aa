/*
 * Plays an animated forecast chart from a bundled HTML page in a JavaScript-enabled WebView, with
 * a menu button that pauses and resumes the loop. Once the page finishes loading, the
 * WebViewClient calls the page's loadradar function with a dataset name picked from the device
 * language. showPauseIcon mirrors the loop state: onOptionsItemSelected calls toggleLoop, flips
 * the flag and invalidates the menu so that onPrepareOptionsMenu swaps the pause and play items.
 * Unless ad removal was bought, onResume shows an interstitial or a centred banner, and onPause
 * removes the banner.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

import java.util.Locale;

public class ForecastChartView extends AppCompatActivity
{

	private WebView webView;
	/**
	 * True while the loop is taken to be playing, so the pause item shows; it starts true after
	 * the page is loaded.
	 */
	private boolean showPauseIcon;
	private boolean removeAdsPurchased;
	private FrameLayout adContainerView;
	private AutoLoadBannerPlacement bannerPlacement;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EdgeToEdge.enable(this);
		setContentView(R.layout.webview);
		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) ->
		{
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
			return insets;
		});

		adContainerView = findViewById(R.id.ad_view_container);

		final Bundle extras = getIntent().getExtras();
		// Without extras, the method returns before the WebView and the ad preference are set up.
		if(extras == null) return;

		final SharedPreferences settings = getSharedPreferences("PrefsFile", 0);

		String lang = Locale.getDefault().getLanguage();
		// Any language code containing "es" picks the Spanish dataset, so "es" gives "sp_noaad"
		// and "en" gives "noaad".
		final String forecastData = (lang.contains("es")) ? "sp_noaad" : "noaad";

		webView = findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		final WebViewClient client = new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// loadradar is defined by the loaded page, so the call waits for onPageFinished
				// rather than following loadUrl directly.
				runOnUiThread(() -> webView.loadUrl("javascript:loadradar('" + forecastData + "');"));
			}

		};
		webView.setWebViewClient(client);
		webView.loadUrl("file:///android_asset/forecastloop.html");
		showPauseIcon = true;

		removeAdsPurchased = settings.getBoolean("REMOVEADS", false);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(!removeAdsPurchased)
		{
			AATKit.onActivityResume(this);

			NOAANowApp app = NOAANowApp.getInstance();
			if(app != null)
			{
				FullscreenPlacement interstitialPlacement = app.getInterstitialIfAvailable();
				// An available interstitial takes priority, and no banner is attached on that
				// resume.
				if(interstitialPlacement != null)
					interstitialPlacement.show();
				else
				{
					bannerPlacement = app.getBannerPlacementIfAvailable();
					if(bannerPlacement != null)
					{
						bannerPlacement.setContentGravity(Gravity.CENTER);
						View bannerPlacementView = bannerPlacement.getPlacementView();
						// The view is added on each resume; onPause clears the container so
						// banners do not accumulate.
						adContainerView.addView(bannerPlacementView);
					}
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		if(!removeAdsPurchased)
		{
			if(bannerPlacement != null)
				bannerPlacement.stopAutoReload();

			AATKit.onActivityPause(this);
			adContainerView.removeAllViews();
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.forecast_chart_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if(super.onPrepareOptionsMenu(menu))
		{
			// Exactly one of pause and play is visible, chosen by showPauseIcon, and only when the
			// superclass allows the menu to be shown.
			menu.findItem(R.id.pause).setVisible(showPauseIcon);
			menu.findItem(R.id.play).setVisible(!showPauseIcon);

			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// handle item selection
		int itemId = item.getItemId();
		// Both items send the same toggle to the page; flipping the flag and invalidating the menu
		// keeps the visible icon in step with the loop.
		if(itemId == R.id.pause || itemId == R.id.play)
		{
			webView.loadUrl("javascript:toggleLoop();");
			showPauseIcon = !showPauseIcon;
			invalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
