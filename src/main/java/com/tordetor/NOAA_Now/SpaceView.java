/*
 * Shows one space weather product in a WebView, chosen by intent extras: an animated loop, a
 * static image, or an image above the three day forecast text. For loops, a bundled HTML page and
 * a JSON image list load in parallel. Two flags record which of them has finished, and whichever
 * finishes second passes the list to the page's loadImages function. Static pages get the product
 * URL through loadspaceweather once loaded, while the text view is built as an HTML string after
 * the forecast is fetched. Ads are shown on resume and torn down on pause unless the remove-ads
 * preference is set, and the options menu toggles the loop between playing and paused.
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
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpaceView extends AppCompatActivity {

    /**
     * Product address from the URL extra: the JSON image list for loops, otherwise the image shown
     * by the static or text page.
     */
    private String theURL;
    /**
     * JavaScript array literal of quoted image URLs built by loadImages, passed verbatim into the
     * page's loadImages call.
     */
    private String imageArray;
    /**
     * Set on the UI thread once imageArray is ready; together with htmlLoaded it decides which
     * callback hands the list to the page.
     */
    private boolean imageListLoaded = false;
    /**
     * Set on the UI thread each time the WebView finishes a page.
     */
    private boolean htmlLoaded = false;
    private boolean isAnimated;
    private boolean hasText;
    /**
     * True while the loop plays, so the pause item is the one shown; flipped by each pause or play
     * selection.
     */
    private boolean showPauseIcon;
    private WebView webView;
    /**
     * Read once in onCreate from the PrefsFile preferences; when true, onResume and onPause skip
     * all ad work.
     */
    private boolean removeAdsPurchased;
    private FrameLayout adContainerView;
    /**
     * Banner obtained in onResume, kept so that onPause can stop its auto reload.
     */
    private AutoLoadBannerPlacement bannerPlacement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.webview);
        // Pads the root view by the system bar insets so content drawn edge to edge stays clear of
        // the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

        final Bundle extras = getIntent().getExtras();
        // Without extras the WebView is never configured and no page is loaded.
        if (extras == null) {
            return;
        }

        // TITLE is a string from the quick start page and a string resource id from the list.
        String theTitle = extras.getString("TITLE");
        if (theTitle != null) {
            setTitle(theTitle);
        } else {
            // The string lookup returns null when TITLE holds an int, so the id is read next; a
            // missing id gives -1, and -1 or 0 leaves the title unset.
            int titleId = extras.getInt("TITLE", -1);
            if (titleId > 0) setTitle(titleId);
        }
        theURL = extras.getString("URL");
        isAnimated = extras.getBoolean("ANIMATED", false);
        hasText = extras.getBoolean("TEXT", false);
        // The loop starts playing, so pause is the first action offered.
        showPauseIcon = true;

        webView = findViewById(R.id.webview);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);
        webViewSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on the UI thread so the flags are read and written on the same thread as
                // the image callback's update.
                runOnUiThread(() -> {
                    htmlLoaded = true;
                    // For loops, the list is pushed only if it has already arrived; otherwise the
                    // image callback pushes it when it sees htmlLoaded.
                    if (isAnimated) {
                        if (imageListLoaded) webView.loadUrl("javascript:loadImages(" + imageArray + ");");
                    } else {
                        // Text pages are built from a data string and need no call; the static
                        // page receives the product URL.
                        if (!hasText) webView.loadUrl("javascript:loadspaceweather('" + theURL + "');");
                    }
                });
            }
        });
        // The page load and the image list fetch start together, and the two flags make their
        // order of completion irrelevant.
        if (isAnimated) {
            webView.loadUrl("file:///android_asset/spaceloop.html");
            loadImages();
        } else {
            if (hasText) {
                loadOverview();
            } else {
                webView.loadUrl("file:///android_asset/radarstatic.html");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An interstitial takes precedence; a banner is attached and starts auto reloading only
        // when no interstitial is available.
        if (!removeAdsPurchased) {
            AATKit.onActivityResume(this);
            NOAANowApp app = NOAANowApp.getInstance();
            if (app != null) {
                FullscreenPlacement interstitialPlacement = app.getInterstitialIfAvailable();
                if (interstitialPlacement != null) {
                    interstitialPlacement.show();
                } else {
                    bannerPlacement = app.getBannerPlacementIfAvailable();
                    if (bannerPlacement != null) {
                        View placementView = bannerPlacement.getPlacementView();
                        adContainerView.addView(placementView);
                        bannerPlacement.startAutoReload();
                    }
                }
            }
        }

    }

    @Override
    protected void onPause() {

        // Mirrors onResume: reloading is stopped before the ad SDK is paused and the banner view
        // is detached, so the next onResume can add it again.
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
        // Runs regardless of the remove-ads flag.
        adContainerView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.space_menu, menu);
        // Only loops have play and pause items; static and text views drop both.
        if (!isAnimated) {
            menu.removeItem(R.id.pause);
            menu.removeItem(R.id.play);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows exactly one of pause and play according to showPauseIcon; the null checks cover
        // the items removed for non-loop views.
        boolean retVal = super.onPrepareOptionsMenu(menu);
        if (retVal) {
            MenuItem pauseItem = menu.findItem(R.id.pause);
            if (pauseItem != null) pauseItem.setVisible(showPauseIcon);
            MenuItem playItem = menu.findItem(R.id.play);
            if (playItem != null) playItem.setVisible(!showPauseIcon);
        }
        return retVal;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem mItem) {
        // Both items do the same thing: toggle the page's loop, flip the flag and rebuild the
        // menu, so that onPrepareOptionsMenu swaps the icon.
        if ((mItem.getItemId() == R.id.pause) || (mItem.getItemId() == R.id.play)) {
            webView.loadUrl("javascript:toggleLoop();");
            showPauseIcon = !showPauseIcon;
            invalidateOptionsMenu();
            return true;
        }

        return super.onOptionsItemSelected(mItem);
    }

    /**
     * Fetches the JSON image list at theURL asynchronously and turns it into a JavaScript array
     * for the loop page; returns without a request if the app instance is missing.
     */
    private void loadImages() {
        NOAANowApp app = NOAANowApp.getInstance();
        if (null == app) return;
        OkHttpClient client = app.getOkhttpClient();
        final WeakReference<SpaceView> weakActivity = new WeakReference<>(this);
        client.newCall(new Request.Builder().url(theURL).build()).enqueue(
                new Callback() {
                    // Read once, when the callback object is built, and checked before the notice
                    // page is shown.
                    final SpaceView activity = weakActivity.get();

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        if (null != activity) {
                            // A network failure replaces the page with an unavailable notice.
                            runOnUiThread(() -> webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The image is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null));
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            // A body that is not a JSON array throws here and lands in the catch,
                            // which shows the notice.
                            String jsonData = response.body().string();
                            JSONArray jArray = new JSONArray(jsonData);
                            StringBuilder jsonString = new StringBuilder();
                            jsonString.append("[");
                            int freq;
                            int length = jArray.length();
                            // Longer lists are thinned by keeping every freq-th entry; for
                            // example, 120 entries give freq 3 and 40 frames, while 40 entries are
                            // all kept.
                            if (length > 200) {
                                freq = 5;
                            } else if (length > 150) {
                                freq = 4;
                            } else if (length > 100) {
                                freq = 3;
                            } else if (length > 50) {
                                freq = 2;
                            } else {
                                freq = 1;
                            }
                            // length becomes the cut-off for the last kept index: kept indices
                            // below it get a trailing comma and the last one closes the array.
                            // With 120 entries length is 117, so indices 0 to 114 get a comma and
                            // 117 ends with ']'.
                            length -= freq;
                            for (int i = 0; i < jArray.length(); i += freq) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                // Each entry's url is a path on the SWPC host; the added quotes
                                // make it a single-quoted JavaScript string.
                                String imageURL = "'https://services.swpc.noaa.gov" + jObject.getString("url");
                                jsonString.append((i < length) ? imageURL + "'," : imageURL + "']");
                            }
                            imageArray = jsonString.toString();
                            // Zero or one entry cannot animate, so the notice is shown instead;
                            // with an empty array imageArray is just '['.
                            if (jArray.length() > 1) {
                                runOnUiThread(() -> {
                                    // Mirror of onPageFinished: if the page has already loaded,
                                    // the list is pushed now; otherwise onPageFinished pushes it.
                                    imageListLoaded = true;
                                    if (htmlLoaded) webView.loadUrl("javascript:loadImages(" + imageArray + ");");
                                });
                            } else {
                                runOnUiThread(() -> webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The image is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null));
                            }
                        } catch (Exception ex) {
                            if (null != activity)
                                runOnUiThread(() -> webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The image is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null));
                        }
                    }
                }
        );
    }

    /**
     * Fetches the SWPC three day forecast text and shows it under the image at theURL, in a page
     * built from a string.
     */
    private void loadOverview() {
        NOAANowApp app = NOAANowApp.getInstance();
        if (null == app) return;
        OkHttpClient client = app.getOkhttpClient();
        final WeakReference<SpaceView> weakActivity = new WeakReference<>(this);
        client.newCall(new Request.Builder().url("https://services.swpc.noaa.gov/text/3-day-forecast.txt").build()).enqueue(
                new Callback() {
                    final SpaceView activity = weakActivity.get();

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        if (null != activity) {
                            runOnUiThread(() -> webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The image is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null));
                        }
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        try {
                            // Non-success status codes are turned into an exception, so they reach
                            // the same notice as read errors.
                            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response.code());
                            // The forecast text goes inside a pre block with a bundled monospace
                            // font so its column layout is kept; the body is read here, off the UI
                            // thread.
                            String htmlToLoad = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\"><style type=\"text/css\">@font-face{font-family:veramono;src:url(\"file:///android_asset/VeraMono-Bold.ttf\");font-weight:bold;}body{font-family:veramono;font-size:100%;line-height:1.25em;background-color:#F9F9F9;}img{display:block;max-width:100%;height:auto;margin:0 auto;}pre{white-space:pre-wrap;overflow:hidden;font-family:veramono;font-size:1em;color:#4A4A4A;}a{max-width:95%;word-wrap:break-word;text-decoration:none;color:#4A4A4A;-webkit-tap-highlight-color:#4A4A4A;}</style></head><body><img src=\"" + theURL + "\" alt=\"Image is not available\"></ br><pre>" + response.body().string() + "</pre></bode></html>";
                            // The SWPC base URL lets relative references in the page resolve
                            // against that host.
                            runOnUiThread(() -> webView.loadDataWithBaseURL("https://services.swpc.noaa.gov/", htmlToLoad, "text/html", "UTF-8", null));
                        } catch (Exception ex) {
                            if (null != activity)
                                runOnUiThread(() -> webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The image is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null));
                        }
                    }
                }
        );
    }
}
