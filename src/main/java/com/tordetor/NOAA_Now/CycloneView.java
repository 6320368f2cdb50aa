/*
 * Shows one cyclone basin's outlook in a WebView, with ads unless ad removal was bought. onCreate
 * reads the URL, summary, summary-link flag and basin from the intent extras, sets a title, shows
 * a local loading page and calls showContent. showContent either builds a page from the summary at
 * once or fetches the URL with OkHttp. Fetched bytes are scanned by parseContent on the callback
 * thread, and the resulting HTML, or null on any failure, is posted to onTaskCompleted on the UI
 * thread. onResume attaches ad placements and onPause detaches them.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CycloneView extends AppCompatActivity {

    /** THE URL */
    private String theUrl = null;
    
    /** SUMMARY */
    private String summary;
    
    /** SUMMARY LINK */
    private static boolean summaryLink;
    
    /** CYCLONE BASIN */
    private int cycloneBasin;

    /** HTML HEADER/FOOTER */
    private String HEADER;
    /**
     * Closes the body and html elements opened by HEADER or by the summary-link page's own head.
     */
    private static final String ENDING = "</body></html>";
    /**
     * Opening of an h4 message that onTaskCompleted finishes with a basin name and the closing
     * tag.
     */
    private static final String NO_CONTENT = "<h4>There is currently no data for the ";

    /** VIEW */
    private WebView webView;

    /** AD BANNER */
    private FrameLayout adContainerView;
    /**
     * Assigned only on the banner path of onResume, so onPause null-checks it before stopping
     * reloads.
     */
    private AutoLoadBannerPlacement bannerPlacement;

    /** REMOVE ADS BOOLEAN */
    private boolean removeAdsPurchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.webview);
        // With edge-to-edge enabled, the R.id.main view is padded by the system-bar insets so its
        // content is not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        Bundle extras = getIntent().getExtras();
        // Without extras the method returns before webView is looked up and before showContent
        // runs, so HEADER, theUrl and webView stay null.
        if (extras == null) {
            return;
        } else {
            // Shared head and styles for every generated page except the summary-link one; the
            // font is loaded from the app assets.
            HEADER = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\"><style type=\"text/css\">@font-face{font-family:veramono;src:url(\"file:///android_asset/VeraMono-Bold.ttf\");font-weight:bold;}body{font-family:veramono;font-size:100%;line-height:1em;background-color:#F9F9F9;}h1{text-align:center;min-width:100%;font-family:\"Droid Sans\",sans-serif;font-size:1.5em;font-weight:bold;color:#4A4A4A;}h4{text-align:center;font-family:veramono;font-size:1.25em;color:#4A4A4A;}p{width:100%;text-align:center;word-wrap:break-word;overflow:hidden;font-family:veramono;font-size:0.9em;color:#4A4A4A;}a{max-width:95%;word-wrap:break-word;text-decoration:none;color:#4A4A4A;-webkit-tap-highlight-color:#4A4A4A;}pre{text-align:center;white-space:pre-wrap;overflow:hidden;font-family:veramono;font-size:1em;line-height:1.1em;color:#4A4A4A;}img{display:block;width:100%;height:auto;margin:0 auto;}</style></head><body>";

            theUrl = extras.getString("URL");
            summary = extras.getString("SUMMARY");
            summaryLink = extras.getBoolean("SUMMARYLINK");
            cycloneBasin = extras.getInt("CYCLONEBASIN");
            // The basin number only picks the title here; a value outside these four cases keeps
            // the default title.
            switch (cycloneBasin) {
                case (TitleView.kSpanishAtlanticView):
                    setTitle(R.string.atlantic_es);
                    break;
                case (TitleView.kAtlanticCycloneView):
                    setTitle(R.string.atlantic);
                    break;
                case (TitleView.kPacificCycloneView):
                    setTitle(R.string.ep_cyclone_basin);
                    break;
                case (TitleView.kCPacificCycloneView):
                    setTitle(R.string.cp_cyclone_basin);
                    break;
            }
        }

        webView = findViewById(R.id.webview);

        // Read once per creation, so a purchase made while this screen is open changes ad handling
        // only after it is recreated.
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

        // The loading page stays until showContent or onTaskCompleted replaces it; on the summary
        // paths that happens at once.
        webView.loadUrl("file:///android_asset/loading.html");
        
        showContent();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        if (!removeAdsPurchased) {
            // Paired with AATKit.onActivityPause in onPause; both are skipped together when ads
            // were removed.
            AATKit.onActivityResume(this);
            NOAANowApp app = NOAANowApp.getInstance();
            // Without the app instance no placement can be looked up, so the method stops after
            // notifying AATKit.
            if (app == null) {
                return;
            }
            // An available interstitial takes priority; when one is shown, no banner is attached
            // on this resume.
            FullscreenPlacement fsPlacement = app.getInterstitialIfAvailable();
            if (fsPlacement != null) {
                fsPlacement.show();
            } else {
                bannerPlacement = app.getBannerPlacementIfAvailable();
                if (bannerPlacement != null) {
                    // Center the ad in the container
                    bannerPlacement.setContentGravity(Gravity.CENTER);
                    View adView = bannerPlacement.getPlacementView();
                    // The banner view is added on each banner resume, and onPause removes all
                    // views from the container, so repeated resumes do not stack banners.
                    adContainerView.addView(adView);
                    bannerPlacement.startAutoReload();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (!removeAdsPurchased) {
            if (bannerPlacement != null) {
                // Stops the auto reload started in onResume before the placement view is removed
                // below.
                bannerPlacement.stopAutoReload();
            }
            AATKit.onActivityPause(this);
            adContainerView.removeAllViews();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (!removeAdsPurchased) {
            adContainerView.removeAllViews();
        }
        super.onDestroy();
    }


    /**
     * Fills the WebView by the first case that applies: a summary-link page, then an outlook page
     * for one of three basins keyed by a substring of theUrl, then a network fetch of theUrl, then
     * a no-storms message when theUrl is null. Only the fetch is asynchronous; every other case
     * loads immediately.
     */
    private void showContent() {

        /** SUMMARY LINK */
        if (summaryLink && summary != null) {
            // This page uses its own larger-font style instead of HEADER, and the zoom and
            // wide-viewport settings below let the reader scale the summary.
            String tempFeed = "<!DOCTYPE html><html><head><style type=\"text/css\">body{text-align:center;word-wrap:break-word;overflow-x:hidden;font-family:\"Droid Sans\",sans-serif;font-size:1.75em;background-color:#F9F9F9;}a{text-decoration:none;color:#4A4A4A;-webkit-tap-highlight-color:#4A4A4A;}img{display:block;width:100%;height:auto;margin:0 auto;}</style></head><body>";
            tempFeed = tempFeed + summary + ENDING;

            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);

            // theUrl is the base, so relative links and images in the summary resolve against it.
            webView.loadDataWithBaseURL(theUrl, tempFeed, "text/html", "utf-8", null);

            /** ATLANTIC BASIN */
        } else if (summary != null && theUrl != null && theUrl.contains("basin=atlc")) {
            // Each basin page shows an outlook image from a fixed address, with the summary in a
            // paragraph; the alt text appears if the image does not load.
            String content = HEADER + "<div id=\"images\"><img src=\"https://www.nhc.noaa.gov/xgtwo/two_atl_7d0.png\" alt=\"No cyclone development is expected in the next 7 "
                    + "days\"></div><p>" + summary + "</p>" + ENDING;
            webView.loadDataWithBaseURL(theUrl, content, "text/html", "utf-8", null);

            /** EASTERN PACIFIC BASIN */
        } else if (summary != null && theUrl != null && theUrl.contains("basin=epac")) {
            String content = HEADER + "<div id=\"images\"><img src=\"https://www.nhc.noaa.gov/xgtwo/two_pac_7d0.png\" alt=\"No cyclone development is expected in the next 7 "
                    + "days\"></div><p>" + summary + "</p>" + ENDING;
            webView.loadDataWithBaseURL(theUrl, content, "text/html", "utf-8", null);

            /** CENTRAL PACIFIC BASIN */
        } else if (summary != null && theUrl != null && theUrl.contains("basin=cpac")) {
            // Unlike the other two basins, this summary has its "<br />" tags removed and is not
            // wrapped in a paragraph, and the image and alt text cover five days instead of seven.
            String content = HEADER + "<div id=\"images\"><img src=\"https://www.nhc.noaa.gov/xgtwo/two_cpac_5d0.png\" alt=\"No cyclone development is expected in the next 5 "
                    + "days\"></div>" + summary.replace("<br />", "") + ENDING;
            webView.loadDataWithBaseURL(theUrl, content, "text/html", "utf-8", null);

            /** FETCH FROM URL */
        } else if (theUrl != null) {
            final WeakReference<CycloneView> weakActivity = new WeakReference<>(this);
            
            final Request request = new Request.Builder()
                    .url(theUrl)
                    .build();

            // Without the app instance there is no shared OkHttp client, so the loading page
            // remains.
            final NOAANowApp app = NOAANowApp.getInstance();
            if (app == null) {
                return;
            }
            // enqueue performs the request in the background and calls back on an OkHttp worker
            // thread, so every result goes through runOnUiThread before the WebView is touched.
            app.getOkhttpClient().newCall(request).enqueue(new Callback() {

                // Resolved once when the callback is created; when it is null, both callbacks do
                // nothing.
                final CycloneView activity = weakActivity.get();

                @Override
                public void onFailure(Call call, IOException e) {
                                if (activity != null) {
                                    // A network failure takes the null path of onTaskCompleted,
                                    // which shows the basin's no-data page.
                                    runOnUiThread(() -> activity.onTaskCompleted(null));
                                }
                            }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    /** PARSE DATA */
                    if (activity != null) {
                        try {
                            // The whole body is read into memory; any exception from reading or
                            // parsing leads to the same no-data page.
                            byte[] data = response.body().bytes();

                            if (data == null) {
                                runOnUiThread(() -> activity.onTaskCompleted(null));
                                return;
                            } else {
                                // parseContent runs on this worker thread and posts its own result
                                // to the UI thread.
                                activity.parseContent(data);
                            }
                        } catch (Exception e) {
                            runOnUiThread(() -> activity.onTaskCompleted(null));
                        }
                    }
                }
            });

            /** NO DATA */
        } else {
            String content;
            content = HEADER + "<br><h1>There are currently no active storms in this cyclone basin.</h1>" + ENDING;
            webView.loadDataWithBaseURL(theUrl, content, "text/html", "utf-8", null);
        }
    }
    

    /**
     * PARSE DATA
     */
    private void parseContent(byte[] data) {
        byte b;
        // A single forward scan finds where the wanted content starts (contentStart) and ends
        // (limit), then builds HTML from that slice in one of three ways depending on which
        // patterns were found.
        int length = data.length;
        // zero padding so the look-ahead comparisons near the end stay within the array
        data = Arrays.copyOf(data, length + 32);
        // Default end when no end pattern matches: with length 100, limit is 99, so bytes
        // contentStart through 98 are copied.
        int limit = length - 1;
        boolean decodeNow = false;
        boolean ignore = false;
        // A value of 0 means no start pattern matched; the "000" fallback below applies only then.
        int contentStart = 0;
        int getChar = 0;
        boolean preFound = false;
        boolean tableEnded = false;
        boolean imageFound = false;
        boolean endMarker = false;

        // Position of the last "000" newline run seen before any pre tag; 0 means none was seen.
        int index = 0;

        int i;
        for (i = 0; i < length; i++) {

            /** TAG CONTAINING class="prod */
            b = data[i];
            if (b == 60) {
                // getChar holds the position of the last byte 60 and is reset to 0 at byte 62; the
                // class="prod match below needs it to be non-zero.
                getChar = i;
            }
            if (b == 62) {
                ignore = false;
                getChar = 0;
            }
            if (!ignore && getChar > 0 && b == 99 && data[i + 1] == 108 && data[i + 2] == 97
                    && data[i + 3] == 115 && data[i + 4] == 115 && data[i + 5] == 61 && data[i + 6] == 34
                    && data[i + 7] == 112 && data[i + 8] == 114 && data[i + 9] == 111 && data[i + 10] == 100) {
                // On a match the scan rewinds to getChar, so the content starts with the enclosing
                // tag. ignore stays true until byte 62, so the rescan cannot match the same
                // attribute again and loop forever. decodeNow turns on the image-link search after
                // the loop.
                i = getChar;
                ignore = true;
                contentStart = i;
                decodeNow = true;
            }

            /** <pre */
            b = data[i];
            // Each pre tag moves contentStart to itself, so a later pre overrides an earlier
            // class="prod start. preFound also stops index from moving.
            if (b == 60 && data[i + 1] == 112 && data[i + 2] == 114 && data[i + 3] == 101) {
                contentStart = i;
                preFound = true;
            }

            /** "000" FOLLOWED BY A NEWLINE, BEFORE ANY <pre */
            if (!preFound) {
                // index points at the first zero of the run, so the fallback output begins with
                // "000"; a later run before the first pre replaces an earlier one.
                if (b == 48 && data[i + 1] == 48 && data[i + 2] == 48 && data[i + 3] == 10) {
                    index = i;
                }
            }

            /** IMAGE FOLLOWING A CLOSING </table */
            if (b == 60 && data[i + 1] == 47 && data[i + 2] == 116 && data[i + 3] == 97 && data[i + 4] == 98
                    && data[i + 5] == 108 && data[i + 6] == 101) {
                // Skipping the seven matched bytes puts i where an image tag directly after the
                // table close would begin. tableEnded stays set, so a later image tag still
                // matches.
                i += 7;
                tableEnded = true;
            }
            if (tableEnded && data[i] == 60 && data[i + 1] == 105 && data[i + 2] == 109 && data[i + 3] == 103
                    && data[i + 4] == 32 && data[i + 5] == 115 && data[i + 6] == 114 && data[i + 7] == 99
                    && data[i + 8] == 61) {
                // Moves ten bytes from the tag start, one past the nine matched bytes, so
                // contentStart lands on the image path that the ".gif" search later ends.
                i += 10;
                contentStart = i;
                tableEnded = false;
                imageFound = true;
            }

            // Read again because i may have moved above, so the end checks test the current byte.
            b = data[i];
            if (imageFound && b == 46 && data[i + 1] == 103 && data[i + 2] == 105) {
                byte extension = data[i + 3];
            }

            /** END MARKER $$ */
            if (b == 36 && data[i + 1] == 36) {
                // limit is the "$$" position, so the marker is excluded; endMarker later appends a
                // closing pre tag because the copied text stops here.
                limit = i;
                endMarker = true;
                break;
            }

            /** END AT </pre>, <div id="footer OR </body */
            if (b == 62 && data[i - 1] == 101 && data[i - 2] == 114 && data[i - 3] == 112 && data[i - 4] == 47 && data[i - 5] == 60) {
                // i + 1 keeps the whole closing pre tag in the output, while the footer and body
                // matches below end just before their tags.
                limit = i + 1;
                break;
            } else if (b == 60 && data[i + 1] == 100 && data[i + 2] == 105 && data[i + 3] == 118 && data[i + 4] == 32
                    && data[i + 5] == 105 && data[i + 6] == 100 && data[i + 7] == 61 && data[i + 8] == 34
                    && data[i + 9] == 102 && data[i + 10] == 111 && data[i + 11] == 111 && data[i + 12] == 116
                    && data[i + 13] == 101 && data[i + 14] == 114) {
                limit = i;
                break;
            } else if (b == 60 && data[i + 1] == 47 && data[i + 2] == 98 && data[i + 3] == 111 && data[i + 4] == 100 && data[i + 5] == 121) {
                limit = i;
                break;
            }
        }

        StringBuilder htmlBuilder = new StringBuilder(HEADER);
        // Empty input, or an end found at or before the start, yields null and so the no-data
        // page.
        if (length <= 0 || limit <= contentStart) {
            runOnUiThread(() -> onTaskCompleted(null));
            return;
        } else if (imageFound) {
            // Image case: everything before the first ".gif" in the slice becomes the path. For
            // example, a slice starting "/a/b.gif" gives the fixed host followed by "/a/b.gif".
            // With no ".gif", or one at position 0, only HEADER and ENDING are sent.
            String format = new String(data, contentStart, limit - contentStart);
            int h = format.indexOf(".gif");
            if (h > 0) {
                String image = String.format(Locale.US, "https://www.prh.noaa.gov%s.gif", format.substring(0, h));
                htmlBuilder.append("<img src=\"").append(image).append("\" alt=\"Image not available\">");
            }
        } else if (contentStart == 0 && index > 0 && limit > index) {
            // Fallback when no start pattern matched: the text from the "000" run up to limit is
            // shown as preformatted text.
            htmlBuilder.append("<pre>").append(new String(data, index, limit - index)).append("</pre>");
        } else {
            // Normal case: the raw slice, tags included, is inserted into the page as it is.
            String format = new String(data, contentStart, limit - contentStart);
            htmlBuilder.append(format);

            if (endMarker) {
                htmlBuilder.append("</pre>");
            }

            /** IMAGE LINKED AFTER THE PRODUCT */
            if (decodeNow) {
                // The bytes from where the scan stopped to the end are searched for the first "a
                // href=" followed by a ".gif". start + 8 skips those seven characters plus one
                // more, so a href="/x/y.gif" yields "/x/y.gif", which is prefixed with the fixed
                // host. When the loop ran to the end, i equals length and nothing is searched.
                if (i < length) {
                    String block = new String(data, i, length - i);
                    int start = block.indexOf("a href=");
                    if (start > 0) {
                        int end = block.indexOf(".gif", start + 8);
                        if (end > 0 && end + 4 > start + 8) {
                            String link = block.substring(start + 8, end + 4);
                            String image = "https://www.nhc.noaa.gov" + link;
                            htmlBuilder.append("<img src=\"")
                                    .append(image)
                                    .append("\" alt=\"Image not available\">");
                        }
                    }
                }
            }
        }

        // The closing tags are appended once to every non-null result, and the builder is held in
        // a final variable for the UI-thread lambda.
        final StringBuilder finalHtmlBuilder = htmlBuilder.append(ENDING);
        runOnUiThread(() -> onTaskCompleted(finalHtmlBuilder.toString()));
    }

    /**
     * Runs on the UI thread and is where every fetch result reaches the WebView; null is replaced
     * with a basin-specific "try again later" page.
     */
    private void onTaskCompleted(String htmlBuilder) {

        if (htmlBuilder == null) {
            switch (cycloneBasin) {
                case TitleView.kAtlanticCycloneView:
                    htmlBuilder = HEADER + NO_CONTENT + getResources().getString(R.string.atlantic) + ". Please try again later.</h4>" + ENDING;
                    break;
                case TitleView.kPacificCycloneView:
                    htmlBuilder = HEADER + NO_CONTENT + getResources().getString(R.string.ep_cyclone_basin) + ". Please try again later.</h4>" + ENDING;
                    break;
                case TitleView.kCPacificCycloneView:
                    htmlBuilder = HEADER + NO_CONTENT + getResources().getString(R.string.cp_cyclone_basin) + ". Please try again later.</h4>" + ENDING;
                    break;
                // The Spanish page takes its message from a string resource instead of NO_CONTENT,
                // still followed by the English retry sentence.
                case TitleView.kSpanishAtlanticView:
                    htmlBuilder = HEADER + "<h4>" + getResources().getString(R.string.nodata_es) + ". Please try again later.</h4>" + ENDING;
                    break;
                default:
                    htmlBuilder = HEADER + "<h4>There is currently no data for the cyclone basin. Please try again later.</h4>" + ENDING;
                    break;
            }
        }

        /** SET THE WEBVIEW */
        webView.loadDataWithBaseURL(this.theUrl, htmlBuilder, "text/html", "utf-8", null);
    }
}
