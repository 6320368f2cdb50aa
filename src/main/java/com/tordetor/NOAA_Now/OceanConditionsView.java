/*
 * Shows a NOAA ocean forecast in a WebView. The launching intent supplies a title, a URL and an
 * ANIMATE flag, and the flag chooses between a looping page and a static page bundled in assets.
 * Once the page loads, the URL is handed to the page's JavaScript, and the action bar's pause/play
 * items drive the loop. On resume, unless REMOVEADS is set, it asks NOAANowApp for an interstitial
 * first and otherwise attaches the shared banner, which onPause detaches again.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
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

/**
 * <h1>OceanConditionsView</h1>
 * This class displays ocean forecast imagery in a WebView, either as an animation or as a static image.
 */
public class OceanConditionsView extends AppCompatActivity {

	private WebView webView;
    private boolean loopData;
    private boolean showPauseIcon;
    private boolean removeAdsPurchased;
    private FrameLayout adContainerView;
    private AutoLoadBannerPlacement bannerPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.webview);
        // Pads the root view by the system bar insets so that, with edge-to-edge on, content is
        // not drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);
        SharedPreferences mSettings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // Read before the extras check so that onResume and onPause honour it even when the screen
        // has no extras.
        removeAdsPurchased = mSettings.getBoolean("REMOVEADS", false);

        Bundle extras = getIntent().getExtras();
        // With no extras, the title, WebView setup and page load are all skipped, which leaves an
        // empty WebView.
        if (extras == null) return;

        String title = extras.getString("TITLE");
        if (title != null) {
        	this.setTitle(title);
        }

        final String forecastURL = extras.getString("URL", "");

        this.loopData = extras.getBoolean("ANIMATE", false);
        // An animated page starts out playing, so the menu first offers pause.
        this.showPauseIcon = this.loopData;

        webView = findViewById(R.id.webview);

        WebSettings browserSettings = webView.getSettings();
        browserSettings.setSupportZoom(true);
        browserSettings.setBuiltInZoomControls(true);
        browserSettings.setDisplayZoomControls(false);
        browserSettings.setJavaScriptEnabled(true);

        // The client is set before loadUrl so that onPageFinished fires for the asset page and can
        // pass the forecast URL to its scripts.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                runOnUiThread(() -> {
                    if (loopData) {
                        // Split the URL around "24" so the page can build each frame's URL
                        String part1;
                        String part2;
                        // Only the first "24" counts: for example, "a/b24c.gif" gives part1 "a/b"
                        // and part2 "c.gif". If "24" is absent or at position 0, no loop is
                        // started.
                        int index = forecastURL.indexOf("24");
                        if (index > 0) {
                            part1 = forecastURL.substring(0, index);
                            part2 = forecastURL.substring(index + 2);
                            webView.loadUrl("javascript:loadforecastloop('" + part1 + "','" + part2 + "');");
                        }
                    } else {
                        webView.loadUrl("javascript:loadradar('" + forecastURL + "');");
                    }
                });
            }
        });

        if (loopData) {
            webView.loadUrl("file:///android_asset/oceanloop.html");
        } else {
            webView.loadUrl("file:///android_asset/radarstatic.html");
        }

    }

	@Override
	public void onResume() {
		super.onResume();

        if (!removeAdsPurchased) {
            AATKit.onActivityResume(this);
            NOAANowApp application = NOAANowApp.getInstance();
            if (application != null) {
                // Display interstitial if available
                FullscreenPlacement mInterstitialAd = application.getInterstitialIfAvailable();
                // Returning skips the banner while the interstitial shows; the interstitial
                // callback then sets the app's flag, so later resumes fall through to the banner.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                    return;
                }

                // Add banner to the layout if it's available
                bannerPlacement = application.getBannerPlacementIfAvailable();
                if (bannerPlacement != null) {
                    View bannerView = bannerPlacement.getPlacementView();
                    // Added on each resume and removed in onPause, because a view that already has
                    // a parent cannot be added again.
                    adContainerView.addView(bannerView);
                    bannerPlacement.startAutoReload();
                }
            }
        }

    }

	@Override
	public void onPause() {
        if (!removeAdsPurchased) {
            // Reloading stops before AATKit is told of the pause, the reverse of the order used in
            // onResume.
            if (bannerPlacement != null) bannerPlacement.stopAutoReload();
            AATKit.onActivityPause(this);
            adContainerView.removeAllViews();
        }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared here in every case, even when ads were removed and nothing was added.
		adContainerView.removeAllViews();
		super.onDestroy();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.forecast_chart_menu, menu);

        // A static image has nothing to pause, so both items stay hidden for the life of the menu.
        if (!this.loopData) {
        	MenuItem pauseItem = menu.findItem(R.id.pause);
        	MenuItem playItem = menu.findItem(R.id.play);
        	pauseItem.setVisible(false);
        	playItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	boolean result = super.onPrepareOptionsMenu(menu);
    	// Runs again after each invalidateOptionsMenu and shows exactly one of pause or play.
    	if (result && this.loopData) {
    		MenuItem pauseItem = menu.findItem(R.id.pause);
    		MenuItem playItem = menu.findItem(R.id.play);
    		pauseItem.setVisible(this.showPauseIcon);
    		playItem.setVisible(!this.showPauseIcon);
    	}
    	return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.pause || id == R.id.play) {
        	// The page's toggleLoop does the actual pausing; showPauseIcon only tracks which icon
        	// to offer next.
        	webView.loadUrl("javascript:toggleLoop();");
        	this.showPauseIcon = !this.showPauseIcon;
        	this.invalidateOptionsMenu();
        	return true;
		}
        return super.onOptionsItemSelected(item);
    }

}
