/*
 * Shows an animated satellite loop: a bundled HTML page is loaded into a WebView while a list of
 * image URLs is fetched over HTTP, and once both are ready the list is passed to the page's
 * loadsatellite() JavaScript function. Two flags, guarded by the activity's monitor, settle that
 * race, so whichever of page-finished or list-ready comes second starts the animation. The list is
 * built by regex from a listing at the CDN URL when one is given, and falls back to scraping an
 * animationImages array from the base URL when there are too few matches or an error occurs. The
 * chosen instrument code is substituted into both URLs and kept in preferences. Switching it needs
 * the remove-ads purchase, and ads are set up in onResume and torn down in onPause otherwise.
 */
package com.tordetor.NOAA_Now;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class GOESView extends AppCompatActivity {

    /**
     * File-name suffixes for the four image sizes; the listing is probed for them in order 0 to 3,
     * and the first one present selects the matching regex.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final String SIZE0_RESOLUTION = "1000x1000.jpg";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String SIZE1_RESOLUTION = "900x540.jpg";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String SIZE2_RESOLUTION = "1125x560.jpg";
    @SuppressWarnings("FieldCanBeLocal")
    private static final String SIZE3_RESOLUTION = "600x600.jpg";
    /**
     * Matches one bare image file name ending in a given size suffix; each match is later appended
     * to the listing URL to form a full image URL.
     */
    private static final String IMAGE_PATTERN0 = "[0-9]*_[0-9A-Z]*-ABI-[a-zA-Z]*-[0-9]*-" + SIZE0_RESOLUTION;
    private static final String IMAGE_PATTERN1 = "[0-9]*_[0-9A-Z]*-ABI-[a-zA-Z]*-[0-9]*-" + SIZE1_RESOLUTION;
    private static final String IMAGE_PATTERN2 = "[0-9]*_[0-9A-Z]*-ABI-[a-zA-Z]*-[0-9]*-" + SIZE2_RESOLUTION;
    private static final String IMAGE_PATTERN3 = "[0-9]*_[0-9A-Z]*-ABI-[a-zA-Z]*-[0-9]*-" + SIZE3_RESOLUTION;
    private WebView webView = null;
    /**
     * JSON array text inserted verbatim as the argument of loadsatellite(); written from an OkHttp
     * callback thread.
     */
    private String images;
    private FrameLayout adContainerView;
    private AutoLoadBannerPlacement bannerPlacement;
    private boolean removeAdsPurchased;
    private String baseURL;
    private String cdnURL;

    /**
     * Readiness flags, read and written only inside synchronized(GOESView.this), so the page
     * callback and the list callback each see the other's latest value.
     */
    private boolean imagelistLoaded;
    private boolean htmlLoaded;
    /**
     * Code substituted for "zz" in both URLs; defaults to "14" and is compared against the
     * condensed titles of the instrument menu items.
     */
    private String goesInstrument;
    /**
     * Number of frames taken from the CDN listing; the listing needs more than this many matches,
     * or the legacy scrape is used instead.
     */
    private static final int kNUMGOESFRAMES = 12;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.webview);

        // Pads the root by the system-bar insets, because edge-to-edge drawing would otherwise put
        // content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        adContainerView = findViewById(R.id.ad_view_container);

        setTitle("");

        // Without extras there are no URLs, so setup stops before the WebView is configured or any
        // request is sent; onResume still runs its ad logic because removeAdsPurchased keeps its
        // default false.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        SharedPreferences setPrefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        baseURL = bundle.getString("URL");
        cdnURL = bundle.getString("CDNURL");

        removeAdsPurchased = setPrefs.getBoolean("REMOVEADS",false);
        imagelistLoaded = false;
        htmlLoaded = false;
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // onPageFinished runs on the UI thread; it marks the page ready and starts the animation
        // at once if the image list arrived first.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView webView, String str) {
                synchronized (GOESView.this) {
                    htmlLoaded = true;
                    if (imagelistLoaded){
                        loadImages();
                    }
                }
            }
        });
        // Read before loadSatellite, which builds its URL from this value.
        goesInstrument = setPrefs.getString("GOES_INSTR", "14");

        // The page load and the request started by loadSatellite run concurrently, and either may
        // finish first.
        webView.loadUrl("file:///android_asset/goesloop.html");
        loadSatellite();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the purchase, an available interstitial is shown in preference to the banner;
        // the banner is used only when no interstitial is ready.
        if (!removeAdsPurchased) {
            AATKit.onActivityResume(this);
            NOAANowApp app = NOAANowApp.getInstance();
            if (app != null) {
                FullscreenPlacement fullscreenPlacement = app.getInterstitialIfAvailable();
                if (fullscreenPlacement != null) {
                    fullscreenPlacement.show();
                } else {
                    bannerPlacement = app.getBannerPlacementIfAvailable();
                    if (bannerPlacement != null) {
                        View adView = bannerPlacement.getPlacementView();
                        if (adView != null) {
                            // The banner view added here is removed again by removeAllViews in
                            // onPause, so repeated resumes do not stack banners in the container.
                            adContainerView.addView(adView);
                            bannerPlacement.startAutoReload();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: stops banner reloading and reports the pause to the ad SDK before the
        // container is emptied.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.goes_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.goes_popup_trigger) {
            // Anchors the popup at the toolbar view of the tapped item; if that view is not found,
            // no popup appears, but the tap is still reported as handled.
            View v = findViewById(item.getItemId());
            if (v != null){
                showSatelliteInstrumentMenu(v);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSatelliteInstrumentMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.goes_satellite_instruments, popup.getMenu());
        Menu menu = popup.getMenu();
        int count = menu.size();
        MenuItem menuItem;
        String shortcut;
        // Checks the item whose condensed title equals the current instrument code, stopping at
        // the first match.
        for (int ic = 0; ic < count; ic++) {
            menuItem = menu.getItem(ic);
            //noinspection DataFlowIssue
            shortcut = menuItem.getTitleCondensed().toString();
            if (goesInstrument.equals(shortcut)) {
                menuItem.setChecked(true);
                break;
            }
        }
        popup.setOnMenuItemClickListener(item -> {
            //Removed Ads
            if (removeAdsPurchased) {
                SharedPreferences setPrefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = setPrefs.edit();
                if (item.isCheckable())
                    item.setChecked(true);
                //noinspection DataFlowIssue
                goesInstrument = item.getTitleCondensed().toString();
                // goesInstrument is assigned first because loadSatellite reads it; htmlLoaded
                // stays true after the first page load, so the new list starts the animation as
                // soon as it arrives.
                loadSatellite();
                prefsEditor.putString("GOES_INSTR", goesInstrument);
                prefsEditor.apply();
            } else {
                removedAdsNotPurchased();
            }
            return true;
        });
        popup.show();
    }

    /**
     * Substitutes the instrument into the CDN listing URL, fetches it asynchronously and turns the
     * newest kNUMGOESFRAMES matched file names into a JSON array of full URLs.
     */
    private void loadSatellite() {
        // The old lists send only the legacy animation page, which is scraped directly.
        if (cdnURL == null) {
            loadLegacySatellite();
            return;
        }
        String theURL;
        OkHttpClient client;
        NOAANowApp app = NOAANowApp.getInstance();
        if (app == null)
            return;
        client = app.getOkhttpClient();
        // The weak reference is read once, when the callback object is constructed at enqueue
        // time, not when the response arrives.
        final WeakReference<GOESView> weakActivity = new WeakReference<>(this);
        theURL = cdnURL.replace("zz", goesInstrument);

        client.newCall(new Request.Builder()
                .url(theURL)
                .build()).enqueue(new Callback() {
            final GOESView activity = weakActivity.get();

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (activity != null){
                    // OkHttp callbacks run off the UI thread, so the WebView is touched through
                    // runOnUiThread; a network failure replaces the page with a static unavailable
                    // message.
                    runOnUiThread(() -> webView.loadDataWithBaseURL("https://www.star.nesdis.noaa.gov",
                            "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The Satellite view is currently unavailable.<br />Please try again later.</h2></body></html>",
                            "text/html", "UTF-8", null));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (activity != null) {
                    String img;
                    int ic;
                    int ic2;
                    StringBuilder buf = new StringBuilder("[");
                    try {
                        JSONArray jsonArray;
                        String src = response.body().string();
                        Pattern pattern;

                        // If "1000x1000.jpg" appears anywhere in the listing, pattern 0 is used
                        // even when other sizes are also present.
                        if (src.contains(SIZE0_RESOLUTION)) {
                            pattern = Pattern.compile(IMAGE_PATTERN0);
                        } else if (src.contains(SIZE1_RESOLUTION)) {
                            pattern = Pattern.compile(IMAGE_PATTERN1);
                        } else if (src.contains(SIZE2_RESOLUTION)) {
                            pattern = Pattern.compile(IMAGE_PATTERN2);
                        } else {
                            pattern = Pattern.compile(IMAGE_PATTERN3);
                        }

                        Matcher matcher = pattern.matcher(src);
                        jsonArray = new JSONArray();
                        while (matcher.find()) {
                            jsonArray.put(matcher.group(0));
                        }
                        int arrayLength = jsonArray.length();
                        // Takes the newest kNUMGOESFRAMES names. With 20 matches that is indices
                        // 8..19, which is 12 names, including the last match (index 19).
                        if (arrayLength > GOESView.kNUMGOESFRAMES) {
                            // Each element is theURL followed directly by the matched name, so the
                            // listing URL acts as the directory prefix for the images.
                            ic2 = arrayLength;
                            ic = arrayLength - GOESView.kNUMGOESFRAMES;
                            while (ic < ic2) {
                                img = jsonArray.getString(ic);
                                buf.append('"');
                                buf.append(theURL);
                                buf.append(img);
                                buf.append('"');
                                if (ic != ic2) {
                                    buf.append(',');
                                }
                                ic++;
                            }
                            buf.append("]");
                            images = buf.toString();
                        } else {
                            loadLegacySatellite();
                            return;
                        }

                        // The flag is cleared after the list is handed to the page, so a later
                        // onPageFinished does not replay it; if the page is not ready yet,
                        // onPageFinished starts the animation instead.
                        synchronized (GOESView.this) {
                            imagelistLoaded = true;
                            if (htmlLoaded) {
                                imagelistLoaded = false;
                                loadImages();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here, such as an unreadable body or a JSON error, falls
                        // back to the legacy scrape.
                        loadLegacySatellite();
                    }
                }
            }
        });
    }

    /**
     * Fetches the base page with the instrument substituted, cuts out the array literal after
     * "animationImages =" up to "];", strips whitespace and a trailing comma, and normalises the
     * result through JSONArray.
     */
    private void loadLegacySatellite() {
        String theURL;
        OkHttpClient client;
        NOAANowApp app = NOAANowApp.getInstance();
        if (app == null)
            return;
        client = app.getOkhttpClient();
        final WeakReference<GOESView> weakActivity = new WeakReference<>(this);
        theURL = baseURL.replace("zz", goesInstrument);

        client.newCall(new Request.Builder()
                .url(theURL)
                .build()).enqueue(new Callback() {
            final GOESView activity = weakActivity.get();

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (activity != null){
                    runOnUiThread(() -> webView.loadDataWithBaseURL("https://www.star.nesdis.noaa.gov",
                        "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The Satellite view is currently unavailable.<br />Please try again later.</h2></body></html>",
                        "text/html", "UTF-8", null));
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    String src = response.body().string();
                    int index = src.indexOf("animationImages =");
                    if (index > 0) {
                        int termIndex;
                        // Skips the 17 characters of the marker plus one more, the character
                        // expected before the opening bracket.
                        index += 18;
                        termIndex = src.indexOf("];", index);
                        if (termIndex > 0) {
                            // Moves one past the ']' so that the substring keeps the bracket but
                            // drops the ';'; for example, [ "a.jpg",\n]; becomes ["a.jpg"] after
                            // the replacements below.
                            termIndex++;
                            if (termIndex > index) {
                                images = src.substring(index, termIndex);
                                images = images.replace("\n", "");
                                images = images.replace("\t", "");
                                images = images.replace(" ", "");
                                images = images.replace(",]", "]");
                                // Round-tripping through JSONArray rewrites the text in compact
                                // JSON form; malformed text throws, and the catch block then shows
                                // the unavailable message.
                                images = new JSONArray(images).toString();

                                synchronized (GOESView.this) {
                                    imagelistLoaded = true;
                                    if (htmlLoaded && (activity != null)) {
                                        activity.loadImages();
                                    }
                                }
                            }
                        }
                    }
                    else if (activity != null){
                        runOnUiThread(() -> webView.loadDataWithBaseURL(null,
                            "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The Satellite view is currently unavailable.<br />Please try again later.</h2></body></html>",
                            "text/html", "UTF-8", null));
                    }
                } catch (Exception e) {
                    if (activity != null){
                        runOnUiThread(() -> webView.loadDataWithBaseURL(null,
                            "<!DOCTYPE html><html><head><style type=\"text/css\">body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}</style></head><body><h2>The Satellite view is currently unavailable.<br />Please try again later.</h2></body></html>",
                            "text/html", "UTF-8", null));
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread because WebView calls must be made there; images is spliced in as a
     * JavaScript literal, so it must hold array text.
     */
    private void loadImages() {
        runOnUiThread(() -> webView.evaluateJavascript("loadsatellite(" + images + ");", null));
    }

    private void removedAdsNotPurchased() {
        // Skips the dialog once the activity is destroyed, since a dialog cannot be shown on a
        // destroyed activity's window.
        if (!isDestroyed()) {
            AlertDialog testDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.sat_no_ads_removed_warning)
                    .setPositiveButton(R.string.dialog_positive, null)
                    .create();
            testDialog.show();
        }
    }
}
