/*
 * Shows a satellite page for one of two variants in a WebView. The HTML is fetched with the app's
 * shared OkHttp client instead of letting the WebView load the URL. onCreate reads the URL and the
 * HIMAWARININE flag from the intent, shows a local loading page, then starts the matching loader.
 * The loader edits the fetched HTML, injects an adjustimage() script and loads the result on the
 * UI thread. Two seconds after each page finishes, the WebViewClient calls adjustimage(); when the
 * flag is set, it uses the returned sizes to set the zoom. onStart shows an interstitial or a
 * banner unless ad removal was bought, and onDestroy releases the banner.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.mediation.ads.MaxAdView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HimawariView extends Activity {
    /**
     * Page address from the URL extra. Both loaders fetch it, and it is the base URL for the
     * fetched HTML, so relative links resolve against it.
     */
    private String theURL = null;
    /**
     * Chooses the loader and turns on the scale step in onPageFinished, which reads it on the UI
     * thread.
     */
    private boolean isHimawariNine = false;
    private boolean removeAdsPurchased = false;
    private boolean darkModeEnabled = false;
    private WebView webView = null;
    private MaxAdView adView = null;

    public HimawariView() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dark mode is read before super.onCreate and only changes the colours of the error page
        // that the loaders build.
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        darkModeEnabled = prefs.getBoolean("DARK", false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        // Get the extras from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras the method returns before the web view, ad view or loader are set up, so
        // the screen shows only the inflated layout.
        if (extras == null) {
            return;
        }
        String theTitle = "";
        setTitle(theTitle);
        theURL = extras.getString("URL");
        isHimawariNine = extras.getBoolean("HIMAWARININE");
        // Read from the same preferences file as dark mode; onStart checks it to skip all ads.
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
        adView = findViewById(R.id.ad_view);

        // Set webview and handlers.
        webView = this.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // JavaScript is required because onPageFinished calls the injected adjustimage() script.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The Handler is bound to the main looper, so the delayed work runs on the UI
                // thread, where the WebView may be touched.
                final Handler handler = new Handler(Looper.getMainLooper());
                // The two-second delay gives the loaded page time to lay out before its elements
                // are measured.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This also fires for the local loading page, where adjustimage() is not
                        // defined. Any result that is not a JSON object with the four size keys
                        // ends in the ignored JSONException.
                        view.evaluateJavascript("adjustimage()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                if (s!=null) {
                                    if (isHimawariNine) {
                                        try {
                                            JSONObject json = new JSONObject(s);
                                            double windowHeight = json.getDouble("windowheight");
                                            double windowWidth = json.getDouble("windowwidth");
                                            double imageHeight = json.getDouble("imageheight");
                                            double imageWidth = json.getDouble("imagewidth");
                                            // Scale is a percentage for setInitialScale. Example:
                                            // a 400x800 window with a 500-high image gives
                                            // 800*100/500 = 160. If the window is not larger than
                                            // the image in the chosen direction, scale stays 0,
                                            // which WebView treats as its default scale.
                                            int scale = 0;
                                            // A portrait window taller than the image is fitted by
                                            // height. Otherwise, a window wider than the image is
                                            // fitted by width.
                                            if (windowHeight > windowWidth && windowHeight > imageHeight) {
                                                scale = (int) (windowHeight * 100.0 / imageHeight);
                                            } else if (windowWidth > imageWidth) {
                                                scale = (int) (windowWidth * 100.0 / imageWidth);
                                            }
                                            view.setInitialScale(scale);
                                        } catch (JSONException ignore) {
                                        }
                                    }
                                }
                            }
                        });
                    }
                }, 2000);
            }
        });
        // The local placeholder shows while the network fetch runs. The loader later replaces it
        // with the fetched page or an error page.
        webView.loadUrl("file:///android_asset/loading.html");
        if (isHimawariNine) {
            loadHimawariNinePage();
        } else {
            loadHimawariEightPage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the activity can show another interstitial.
        // A banner loads only when no interstitial is ready.
        if (!removeAdsPurchased) {
            NOAANowApp app = NOAANowApp.getInstance();
            if (app != null) {
                if (app.appLovinSDKInitialized) {
                    if (app.interstitialAvailable()) {
                        app.showAd();
                    } else {
                        adView.loadAd();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // adView is null when onCreate returned early because extras were missing.
        if (adView != null) {
            // The banner is released before super.onDestroy tears down the activity.
            adView.destroy();
        }
        super.onDestroy();
    }

    private void loadHimawariEightPage() {
        // Without the application instance there is no HTTP client, so nothing is fetched and the
        // loading page stays.
        NOAANowApp app = NOAANowApp.getInstance();
        if (app == null) {
            return;
        }
        OkHttpClient client = app.getOkhttpClient();
        String backgroundColor;
        String textColor;
        // These colours are used only for the error page; dark mode swaps background and text.
        if (darkModeEnabled) {
            backgroundColor = "#4A4A4A";
            textColor = "#F9F9F9";
        } else {
            backgroundColor = "#F9F9F9";
            textColor = "#4A4A4A";
        }

        // A weak reference keeps the pending request from holding a closed activity in memory.
        final WeakReference<HimawariView> weakActivity = new WeakReference<>(this);

        Request request = new Request.Builder().url(theURL).build();
        client.newCall(request).enqueue(new Callback() {
            // Resolved once, when the callback object is built during enqueue, not when the
            // response arrives.
            final HimawariView activity = weakActivity.get();

            @Override
            public void onFailure(Call call, final IOException e) {
                if (activity != null) {
                    runOnUiThread(() -> {
                        String backgroundInfo = "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;" +
                                "background-color:" + backgroundColor + ";}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;" +
                                "font-size:1.25em;color:" + textColor + ";}</style></head><body><h2>The Satellite view is currently unavailable.<br />" +
                                "Please try again later.</h2></body></html>";
                        webView.loadDataWithBaseURL("https://www.star.nesdis.noaa.gov", backgroundInfo, "text/html", "UTF-8", null);
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // Non-2xx statuses are thrown into the catch below, so they get the same error
                    // page as read or edit failures.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    String htmlpage = response.body().string();
                    // Adds an adjustimage() that removes the disclaimer element, inserted before
                    // every closing body tag. It returns nothing, and the scale step runs only
                    // when isHimawariNine is set.
                    final String mainpage = htmlpage.replace("</body>", "<script>function adjustimage(){const warnelement = document.getElementById(\"experimentalProductDisclaimer\");warnelement.remove();}</script></body>");

                    if (activity != null) {
                        // theURL is the base, so the page's relative links, scripts and images
                        // resolve against the source site.
                        runOnUiThread(() -> activity.webView.loadDataWithBaseURL(theURL, mainpage, "text/html", "UTF-8", null));
                    }
                } catch (Exception e) {
                    if (activity != null) {
                        runOnUiThread(() -> {
                            String backgroundInfo = "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;" +
                                    "line-height:1.25em;background-color:" + backgroundColor + ";}h2{text-align:center;" +
                                    "font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:" + textColor + ";}" +
                                    "</style></head><body><h2>The Satellite view is currently unavailable." +
                                    "<br />Please try again later.</h2></body></html>";
                            activity.webView.loadDataWithBaseURL(null, backgroundInfo, "text/html", "UTF-8", null);
                        });
                    }
                }
            }
        });
    }

    /**
     * Works like the other loader, but trims the page down to its image part and injects a script
     * that reports sizes for the scale step in onPageFinished.
     */
    private void loadHimawariNinePage() {
        NOAANowApp app = NOAANowApp.getInstance();
        if (app == null) {
            return;
        }
        OkHttpClient client = app.getOkhttpClient();
        String backgroundColor;
        String textColor;
        if (darkModeEnabled) {
            backgroundColor = "#4A4A4A";
            textColor = "#F9F9F9";
        } else {
            backgroundColor = "#F9F9F9";
            textColor = "#4A4A4A";
        }

        final WeakReference<HimawariView> weakActivity = new WeakReference<>(this);

        Request request = new Request.Builder().url(theURL).build();
        client.newCall(request).enqueue(new Callback() {
            final HimawariView activity = weakActivity.get();

            @Override
            public void onFailure(Call call, IOException e) {
                if (activity != null) {
                    runOnUiThread(() -> {
                        String backgroundInfo = "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;" +
                                "background-color:" + backgroundColor + ";}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;" +
                                "font-size:1.25em;color:" + textColor + ";}</style></head><body><h2>The Satellite view is currently unavailable.<br />" +
                                "Please try again later.</h2></body></html>";
                        webView.loadDataWithBaseURL("https://www.star.nesdis.noaa.gov", backgroundInfo, "text/html", "UTF-8", null);
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    // Reads the whole body into one string; OkHttp closes the body once string()
                    // returns.
                    String mainpage = response.body().string();
                    // Remove the banner up top, not needed.
                    int head1Position = mainpage.indexOf("<h1>");
                    int head1EndPosition;
                    String trimmedHTML = null;
                    // An index of 0 is treated as absent as well. Example: with "<h1>" at 120 and
                    // "</h1>" at 150, characters 120 through 154 are cut; the extra 5 cover the
                    // closing tag. replace removes every copy of that exact text.
                    if (head1Position > 0) {
                        head1EndPosition = mainpage.indexOf("</h1>", head1Position);
                        if (head1EndPosition > 0) {
                            trimmedHTML = mainpage.replace(mainpage.substring(head1Position, head1EndPosition + 5), "");
                        }
                    }
                    if (trimmedHTML != null) {
                        mainpage = trimmedHTML;
                    }

                    int footerTop = mainpage.indexOf("</form>");
                    // Without a "</form>" after index 0, nothing is loaded and the loading page
                    // stays. The kept prefix ends at the first "</form>", so it holds exactly one,
                    // and the replace inserts the script once. The closing body and html tags are
                    // appended because the rest of the page is dropped.
                    if (footerTop > 0) {
                        // Keep the page up to the end of the form.
                        String mainImagePage = mainpage.substring(0, footerTop + 7);
                        // Append a script that removes the controls and reports the image and window sizes.
                        mainImagePage = mainImagePage.replace("</form>", "</form><script>function adjustimage(){" +
                                "const element = document.getElementById(\"controlsContainer\");element.remove(); " +
                                "var imageElementHeight = document.getElementById(\"jsaniContainer\").offsetHeight; " +
                                "var imageElementWidth = document.getElementById(\"jsaniContainer\").offsetWidth;" +
                                "return {\"imageheight\":imageElementHeight, \"imagewidth\":imageElementWidth,\"windowheight\":window.innerHeight," +
                                "\"windowwidth\":window.innerWidth};}</script></body></html>");

                        // The injected script removes the controls and returns the jsaniContainer
                        // size and the window size under the four keys that onPageFinished parses.
                        // The page is copied into a final local because the lambda can capture
                        // only effectively final variables.
                        final String insertPage = mainImagePage;
                        if (activity != null) {
                            runOnUiThread(() -> activity.webView.loadDataWithBaseURL(theURL, insertPage, "text/html", "UTF-8", null));
                        }
                    }
                } catch (Exception e) {
                    if (activity != null) {
                        runOnUiThread(() -> {
                            String backgroundInfo = "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;" +
                                    "line-height:1.25em;background-color:" + backgroundColor + ";}h2{text-align:center;" +
                                    "font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:" + textColor + ";}" +
                                    "</style></head><body><h2>The Satellite view is currently unavailable." +
                                    "<br />Please try again later.</h2></body></html>";
                            activity.webView.loadDataWithBaseURL(null, backgroundInfo, "text/html", "UTF-8", null);
                        });
                    }
                }
            }
        });
    }
}
