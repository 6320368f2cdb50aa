/*
 * Displays a radar image inside a WebView. A bundled HTML page is loaded from the assets while
 * OkHttp fetches, in parallel, the page at the URL passed in the intent. The fetched body is
 * scanned for the first image_archives path ending in .gif, which becomes an absolute image URL.
 * The htmlLoaded and dataLoaded flags let whichever of the two loads finishes last call the page's
 * loadradar JavaScript function with that URL. A spinner dialog covers the wait. It is dismissed
 * by the page through the NOAANOW bridge, or when a fixed unavailable message replaces the page
 * after a fetch or parse failure.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.mediation.ads.MaxAdView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NRLView extends Activity {
    private WebView webView;
    private MaxAdView adView;
    private ProgressDialog progress;
    private boolean removeAdsPurchased;
    /**
     * Readiness flags for the two asynchronous loads; both are set on the UI thread, so the
     * check-then-call handshake in onPageFinished and onResponse cannot run loadradar twice or
     * skip it.
     */
    private boolean htmlLoaded = false;
    private boolean dataLoaded = false;
    /**
     * Written by the network callback before dataLoaded is set, so it is filled whenever
     * onPageFinished sees dataLoaded true.
     */
    private String imageURL;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Activity.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is configured and the empty layout stays on screen.
        if (extras == null)
            return;

        String url = extras.getString("URL", "");
        String title = extras.getString("TITLE", "");
        if (title != null)
            setTitle(title);

        Pattern webURLPattern = Patterns.WEB_URL;
        // An empty URL (the default) or one not matching Android's web URL pattern also stops
        // setup here, before any network request is made.
        if (!webURLPattern.matcher(url).matches())
            return;

        NOAANowApp app = NOAANowApp.getInstance();
        //noinspection ConstantConditions
        if (app == null)
            return;

        OkHttpClient client = app.getOkhttpClient();

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // Exposed to the asset page as NOAANOW; the page calls finishedLoading to take down the
        // spinner once the radar image is in place.
        class JsObject {
            @JavascriptInterface
            @SuppressWarnings("unused")
            public void finishedLoading(){
                if ((progress != null) && progress.isShowing())
                    progress.dismiss();
            }
        }
        webView.addJavascriptInterface(new JsObject(), "NOAANOW");
        webView.setWebViewClient(new WebViewClient() {
            //Block navigation away from the loaded page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
                // Returning true cancels every navigation the page itself starts, so links inside
                // it lead nowhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                htmlLoaded = true;
                // If the network result arrived first, the image is handed to the page now that
                // its script exists.
                if (dataLoaded) {
                    runOnUiThread(() -> webView.loadUrl("javascript:loadradar('" + imageURL + "');"));
                }
            }
        });

        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
        adView = findViewById(R.id.ad_view);

        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (!isDestroyed())
            progress.show();

        // Starts before the network call below, so either load may complete first.
        webView.loadUrl("file:///android_asset/radarstatic.html");

        // The callback holds the activity only weakly; if the activity has been collected, the
        // response is dropped.
        final WeakReference<NRLView> weakActivity = new WeakReference<>(this);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NRLView activity = weakActivity.get();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if ((activity.progress != null) && activity.progress.isShowing())
                            activity.progress.dismiss();
                        // Shows the same fixed message as showWarning.
                        activity.webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The information is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null);
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NRLView activity = weakActivity.get();
                if (activity != null) {
                    try {
                        String body = response.body().string();
                        int firstInd = body.indexOf("image_archives/");
                        int lastInd;
                        // Example: a body containing src="image_archives/a/b.gif" gives firstInd
                        // at the "i", and lastInd at ".gif" plus 4. The substring is then
                        // image_archives/a/b.gif, which is appended to the fixed archive base. A
                        // missing path, or one found at position 0, shows the warning instead.
                        if (firstInd > 0) {
                            lastInd = body.indexOf(".gif", firstInd);
                            if (lastInd > 0) {
                                lastInd = lastInd + ".gif".length();
                                if (lastInd > firstInd) {
                                    imageURL = "https://www.nrlmry.navy.mil/atcf_web/" + body.substring(firstInd, lastInd);
                                    // The flag is set on the UI thread. The radar is loaded
                                    // immediately only if the asset page has already finished;
                                    // otherwise onPageFinished does it.
                                    runOnUiThread(() -> {
                                        dataLoaded = true;
                                        if (htmlLoaded) {
                                            activity.webView.loadUrl("javascript:loadradar('" + imageURL + "');");
                                        }
                                    });
                                }
                            } else
                                runOnUiThread(activity::showWarning);
                        } else
                            runOnUiThread(activity::showWarning);
                    } catch (Exception e) {
                        // Any exception while reading or scanning the body, such as a null body,
                        // falls back to the warning page.
                        runOnUiThread(activity::showWarning);
                    }
                }
            }
        });
    }

    /**
     * Replaces the page with the unavailable message and clears the spinner, used for every
     * failure in onResponse.
     */
    private void showWarning() {
        if ((progress != null) && progress.isShowing())
            progress.dismiss();

        webView.loadDataWithBaseURL(null, "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The information is currently unavailable.<br />Please try again later.</h2></body></html>", "text/html", "UTF-8", null);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving its window, and the ad view is released
        // before the activity goes.
        if ((progress != null) && progress.isShowing())
            progress.dismiss();

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
