/*
 * Shows an animated satellite image loop in a WebView, in one of two modes chosen by intent
 * extras. With a URL extra it loads a bundled loop page and, once that page finishes, passes the
 * URL to the page's loadImages script. With only a region extra, loadImages fetches the remote
 * satellite page over OkHttp, lifts its script block into a bundled template and loads the result.
 * A progress dialog is shown before loading and is closed either by page script through the
 * NOAANOW bridge or by the error path. Unless the remove-ads flag is set, a banner sized to the
 * container width is loaded and the app is asked to show its ad on start.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

public class AVSatelliteView extends Activity {

    private WebView webView = null;
    private FrameLayout adContainerView;
    private AdView adView;
    private boolean removeAdsPurchased;
    /**
     * Region code inserted into the remote request URL; when it is null, onCreate does not call
     * loadImages.
     */
    private String satRegion;
    /**
     * Null until onCreate gets past the extras check, which is why every use is null-checked.
     */
    private ProgressDialog progress;
    /**
     * Chooses the color or grayscale image type in loadImages and which of the two menu items is
     * checked.
     */
    private boolean isColor;
    /**
     * Bundled template text; the response callback appends the extracted script and the closing
     * markup to it.
     */
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences prefs = getSharedPreferences("PrefsFile", 0);

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adaptive_webview);

        Bundle extras = getIntent().getExtras();
        // Without extras, onCreate sets up no web view, banner or dialog, so later lifecycle
        // methods must cope with adView and progress being null.
        if (extras == null) {
            return;
        }

        // The title extra may be a string or a string resource id; the id is used only when
        // positive, and -1 stands in when it is absent.
        String theTitle = extras.getString("TITLE");
        if (theTitle != null) {
            setTitle(theTitle);
        } else {
            int titleId = extras.getInt("TITLE",-1);
            if (titleId > 0) {
                setTitle(titleId);
            }
        }

        satRegion = extras.getString("SATREGION");

        final String theUrl = extras.getString("URL");

        isColor = extras.getBoolean("COLOR");

        // Exposed to page script as NOAANOW; the success path of loadImages never closes the
        // dialog itself, so page script can close it through finishedLoading.
        final class JsObject {
            @JavascriptInterface
            public void finishedLoading() {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }

        webView = findViewById(R.id.webview);
        webView.addJavascriptInterface(new JsObject(), "NOAANOW");
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);

        // Runs after the bundled loop page has loaded, so its loadImages function exists before
        // the URL is handed to it; in region mode theUrl is null and this does nothing.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (theUrl != null) {
                    webView.loadUrl("javascript:loadImages('" + theUrl + "');");
                }
            }
        });

        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

        if (!removeAdsPurchased) {
            adContainerView = findViewById(R.id.ad_view_container);

            // Posting defers loadBanner until the container has been laid out, so getAdSize can
            // read a real width.
            adContainerView.post(this::loadBanner);
        }

        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // URL mode takes precedence when both the URL and region extras are present.
        if (theUrl != null) {
            if (!isDestroyed()) progress.show();
            webView.loadUrl("file:///android_asset/avsatloop.html");
        } else if (satRegion != null) {
            loadImages();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!removeAdsPurchased) {
            NOAANowApp app = NOAANowApp.getInstance();
            if (app != null) {
                app.showAd(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView exists only after loadBanner has run, so it is null without extras, with ads
        // removed, or before the posted call.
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
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.avsat_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The instrument items are checked from isColor only when the base call allows the menu;
        // invalidateOptionsMenu after a choice makes this run again.
        boolean success = super.onPrepareOptionsMenu(menu);

        if (success) {
            SubMenu m = menu.findItem(R.id.satelliteinstr).getSubMenu();
            m.findItem(R.id.color).setChecked(isColor);
            m.findItem(R.id.grayscale).setChecked(!isColor);
        }
        return success;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both choices refetch the images with the new type and then refresh the checked state.
        switch(item.getItemId()) {
            case R.id.color:
                isColor = true;
                loadImages();
                invalidateOptionsMenu();
                return true;

            case R.id.grayscale:
                isColor = false;
                loadImages();
                invalidateOptionsMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadBanner() {
        // The posted call can arrive after the activity was closed; in that case no banner is
        // built.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        // Create the banner ad view.
        adView = new AdView(this);
        adView.setAdUnitId(TitleView.BANNER_ID);
        // The listener moves the web view above the banner once an ad loads and returns it to full
        // height on failure.
        adView.setAdListener(new AdaptiveBannerListener(webView));
        // Clearing the container first keeps a single banner in it.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels are converted to dp for the adaptive size; for example, 1080 px at density 2.625
        // gives 411 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadImages() {
        // Without the application instance there is no shared OkHttp client, so nothing is loaded
        // and no dialog is shown.
        NOAANowApp app = NOAANowApp.getInstance();
        if (app == null) {
            return;
        }

        if (!isDestroyed()) progress.show();

        OkHttpClient okhttpClient = app.getOkhttpClient();

        // The template is reread on every call, so each appended script starts from the bare
        // template and not from the last page.
        try (InputStream fis =  getAssets().open("avsatellite.html")) {
            html = IOUtils.toString(fis, StandardCharsets.UTF_8);
            final String url;
            // The two URLs differ only in the image type parameter.
            if (isColor) {
                url = "https://aviationweather.gov/satellite/intl?region=" + satRegion + "&type=irnws&date=";

            } else {
                url = "https://aviationweather.gov/satellite/intl?region=" + satRegion + "&type=irbw&date=";
            }
            final WeakReference<AVSatelliteView> weakActivity = new WeakReference<>(this);

            okhttpClient.newCall(new Request.Builder()
                    .url(url)
                    .build())
                    .enqueue(new Callback() {
                        // Resolved once, when the callback object is built; whether it is still
                        // alive is checked when the response arrives.
                        final AVSatelliteView activity = weakActivity.get();
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network callbacks run off the UI thread, so all view work is posted
                            // with runOnUiThread, and nothing is done for a closed activity.
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                runOnUiThread(() -> {
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    webView.loadDataWithBaseURL(null,
                                            "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The Satellite view is currently unavailable.<br />Please try again later.</h2></body></html>",
                                            "text/html", "UTF-8", null);
                                });
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                try {
                                    String body = response.body().string();

                                    // The body is cut down to its first script block: start marker
                                    // found, start moved 30 characters on, then text up to the
                                    // next closing script tag; for example, a marker at 100 and a
                                    // closing tag at 900 give characters 130 to 899.
                                    int startIdx = body.indexOf("<script language=");
                                    if (startIdx > 0) {

                                        startIdx = startIdx + 30;

                                        int endIdx = body.indexOf("</script>", startIdx);
                                        // If no script block is found the unavailable page is
                                        // shown.
                                        if (endIdx > 0 && endIdx > startIdx) {
                                            String js = body.substring(startIdx, endIdx);
                                            // The appended markup opens with a closing script tag,
                                            // so the template must end inside an open script
                                            // element; the extracted code lands there, followed by
                                            // the radarprods container and its img element.
                                            final String page = html + js + "</script></head><body><div id=\"radarprods\"><img id=\"img\"></div></body></html>";
                                            // The base URL lets relative paths in the extracted
                                            // script resolve against the remote site.
                                            runOnUiThread(() -> webView.loadDataWithBaseURL("https://aviationweather.gov/", page, "text/html", "UTF-8", null));
                                        } else {
                                            // Both missing-block cases throw so that they share
                                            // the catch below, which shows the unavailable page.
                                            throw new IOException("No script block");
                                        }
                                    } else {
                                        throw new IOException("No script block");
                                    }
                                } catch (Exception e) {
                                    runOnUiThread(() -> {
                                        if (progress != null && progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        webView.loadDataWithBaseURL(null,
                                                "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The Satellite view is currently unavailable.<br />Please try again later.</h2></body></html>",
                                                "text/html", "UTF-8", null);
                                    });
                                }
                            }
                        }
                    });
        } catch (Exception ignored) {}
    }
}
