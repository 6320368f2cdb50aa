/*
 * Shows the image and caption from one remote page in a WebView, with an ad and a share action.
 * onCreate reads the URL and title extras and the dark-mode and remove-ads preferences. It shows a
 * bundled loading page, then fetches the URL with the app's shared OkHttp client. The callback
 * cuts the image tag and caption text out of the returned HTML, wraps them in a themed page and
 * loads that page on the UI thread. Ads are attached in onResume and detached in onPause unless
 * remove-ads was set. The share menu item snapshots the WebView to a PNG and opens a chooser.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageView extends AppCompatActivity {

    /**
     * Banner fetched in onResume and kept so onPause can stop its auto-reload; it stays null while
     * an interstitial is shown instead or when no banner is available.
     */
    private AutoLoadBannerPlacement bannerPlacement;
    private FrameLayout adContainerView;
    /**
     * Assigned only when the URL extra parses and the app instance exists.
     */
    private WebView webView;
    /**
     * Read once from preferences in onCreate; when true, every ad call in onResume and onPause is
     * skipped.
     */
    private boolean removeAdsPurchased;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.webview);

        final View main = findViewById(R.id.main);
        // EdgeToEdge lets content draw under the status and navigation bars, so the root view is
        // padded by the system bar insets to keep the page and ad clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(main, (v, insets) -> {
            final Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);

        SharedPreferences settings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        removeAdsPurchased = settings.getBoolean("REMOVEADS", false);
        final boolean useDark = settings.getBoolean("DARK", false);

        final Bundle extras = getIntent().getExtras();
        String url;
        if (extras != null) {

            url = extras.getString("URL", "");
            final String title = extras.getString("TITLE");
            // HttpUrl.parse returns null for a malformed or non-http(s) URL, including the empty
            // default used when the URL extra is missing. In that case no request is made and the
            // loading page is never shown.
            final HttpUrl parsed = HttpUrl.parse(url);

            if (parsed != null) {

                final NOAANowApp app = NOAANowApp.getInstance();

                if (app != null) {

                    final OkHttpClient okhttpClient = app.getOkhttpClient();

                    webView = findViewById(R.id.webview);
                    final WebSettings webSettings = webView.getSettings();
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    // A bundled placeholder shows while the request runs; every branch of the
                    // callback replaces it with its own page.
                    webView.loadUrl("file:///android_asset/loading.html");

                    // Dark mode swaps the same two shades between background and text, and both
                    // the extracted page and the error page reuse them.
                    final String backgroundColor = useDark ? "#4A4A4A" : "#F9F9F9";
                    final String textColor = useDark ? "#F9F9F9" : "#4A4A4A";

                    // Only the head and title are written here. The response handler appends the
                    // image attributes after the open "<img ", then the caption, the credit line
                    // and the closing tags. A null TITLE extra is appended as the text null.
                    final StringBuilder html = new StringBuilder();
                    html.append("<!DOCTYPE html><html><head><style type=\"text/css\">")
                            .append("body{font-size:100%;line-height:1.25em;background-color:").append(backgroundColor).append(";}")
                            .append("h1{min-width:100%;font-family:\"Droid Sans\",sans-serif;font-size:1.1em;font-weight:bold;color:").append(textColor).append(";}")
                            .append("p{min-width:100%;font-family:\"Droid Serif\",serif;font-size:1.0em;color:").append(textColor).append(";}")
                            .append("img{display:block;max-width:95%;height:auto;margin:0 auto;color:").append(textColor).append(";}")
                            .append("a{max-width:95%;word-wrap:break-word;text-decoration:none;color:").append(textColor).append(";-webkit-tap-highlight-color:").append(textColor).append(";}")
                            .append("</style></head><body>")
                            .append("<h1>").append(title).append("</h1>")
                            .append("<img ");

                    // The request callback runs on an OkHttp worker thread after the request
                    // completes, and it reaches the activity through this reference.
                    final WeakReference<ImageView> weakActivity = new WeakReference<>(ImageView.this);

                    okhttpClient.newCall(new Request.Builder().url(parsed).build()).enqueue(new Callback() {

                        // This is resolved once, when the callback object is built at enqueue
                        // time, not when the response arrives. If it is null, every handler skips
                        // its UI update.
                        final ImageView activity = weakActivity.get();

                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {

                            if (activity != null) {
                                // OkHttp delivers callbacks off the main thread, and a WebView may
                                // only be touched from the UI thread.
                                ImageView.this.runOnUiThread(() -> {
                                    final StringBuilder error = new StringBuilder();
                                    error.append("<!DOCTYPE html><html><head><style type=\"text/css\">")
                                            .append("body{font-size:100%;line-height:1.25em;background-color:").append(backgroundColor).append(";}")
                                            .append("h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:").append(textColor).append(";}")
                                            .append("</style></head><body>")
                                            .append("<h2>The image is currently unavailable.<br />Please try again later.</h2>")
                                            .append("</body></html>");

                                    // A null base URL is enough because the error page loads no
                                    // other resources.
                                    activity.webView.loadDataWithBaseURL(null, error.toString(), "text/html", "UTF-8", null);
                                });
                            }
                        }

                        @Override
                        public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {

                            try {
                                // string() reads the whole body into memory. A missing body makes
                                // requireNonNull throw, and the catch below then shows the error
                                // page.
                                String returnedContent = Objects.requireNonNull(response.body()).string();  // we want the image, and the text below it
                                // A page containing the image-well marker has its image and
                                // caption extracted; any other page goes to the else branch and is
                                // shown almost whole. A match at index 0 counts as absent.
                                int startIndex = returnedContent.indexOf("image-well");

                                if (startIndex > 0) {

                                    // The search for the first image tag starts 13 characters past
                                    // the start of the marker.
                                    int currentIndex = startIndex + 13;
                                    final int firstImage = returnedContent.indexOf("<img ", currentIndex);

                                    if (firstImage > 0) {

                                        // The src= search starts just after "<img" within the
                                        // first image tag found.
                                        currentIndex = firstImage + 4;
                                        final int source = returnedContent.indexOf("src=", currentIndex);

                                        if (source > 0) {

                                            final int altText = returnedContent.indexOf("alt=", source);
                                            // If no alt= follows, the paragraph search below still
                                            // starts after the image tag.
                                            currentIndex = Math.max(altText, currentIndex);

                                            // The text from src= up to alt= is copied, then the
                                            // tag is closed with a fixed alt text. Example: <img
                                            // src="a.jpg" alt="Storm"> contributes src="a.jpg"
                                            // plus its trailing space, producing <img src="a.jpg"
                                            // alt="Image is not available">.
                                            if (altText > 0 && altText > source) {
                                                html.append(returnedContent.substring(source, altText))
                                                        .append(" alt=\"Image is not available\">");
                                            }
                                        }
                                    }  // end if firstImage > 0

                                    // If no src=/alt= pair was copied, the builder still ends with
                                    // the open tag. It is closed here with only the fixed alt text
                                    // so the markup stays well formed.
                                    if (html.toString().endsWith("<img ")) {
                                        html.append("alt=\"Image is not available\">");
                                    }

                                    // The caption starts at the first <p> after the image, or
                                    // after the marker when no image was found, and runs up to the
                                    // next </div>.
                                    final int textStart = returnedContent.indexOf("<p>", currentIndex);

                                    if (textStart > 0) {

                                        final int textEnd = returnedContent.indexOf("</div>", textStart);

                                        if (textEnd > 0 && textEnd > textStart) {

                                            // Only the property names for margins, font sizes, rgb
                                            // colours, font families and background colours are
                                            // removed; their values stay in declarations that no
                                            // longer name those properties, so this page's style
                                            // sheet applies. Removing href= leaves anchors without
                                            // a link target.
                                            String sub = returnedContent.substring(textStart, textEnd)
                                                    .replace("margin:", "")
                                                    .replace("font-size", "")
                                                    .replace("color: rgb", "")
                                                    .replace("font-family", "")
                                                    .replace("background-color:", "")
                                                    .replace("href=", "");

                                            html.append(sub);
                                        }
                                    }

                                    // The credit line and closing tags are added whether or not an
                                    // image or caption was found.
                                    html.append("<br><p>Credit: NOAA National Environmental Satellite, Data, and Information Service (NESDIS)</p></body></html>");

                                    if (activity != null) {
                                        // The NESDIS base URL lets relative image paths copied
                                        // from src= resolve against that site.
                                        ImageView.this.runOnUiThread(() -> activity.webView.loadDataWithBaseURL("https://www.nesdis.noaa.gov/", html.toString(), "text/html", "UTF-8", null));
                                    }
                                } else {

                                    // remove stuff at and after "<h2>Recent "
                                    int nextLink = returnedContent.indexOf("<h2>Recent ");

                                    // The page is cut at that heading and the body and html tags
                                    // are closed. If the heading is absent, or sits at index 0,
                                    // the full page is shown unchanged.
                                    if (nextLink > 0) {
                                        returnedContent = returnedContent.substring(0, nextLink) + "</body></html>";
                                    }

                                    if (activity != null) {
                                        final String finalReturnedContent = returnedContent;
                                        ImageView.this.runOnUiThread(() -> {
                                            // JavaScript is enabled only on this path, where the
                                            // fetched page is shown without extraction.
                                            webSettings.setJavaScriptEnabled(true);
                                            ImageView.this.webView.loadDataWithBaseURL("https://www.nesdis.noaa.gov/", finalReturnedContent, "text/html", "UTF-8", null);
                                        });
                                    }
                                }
                            } catch (final Exception e) {

                                // Any exception while reading or slicing the body ends here and
                                // shows the same unavailable message as a network failure.
                                if (activity != null) {
                                    ImageView.this.runOnUiThread(() -> {

                                        final StringBuilder error = new StringBuilder();
                                        error.append("<!DOCTYPE html><html><head><style type=\"text/css\">")
                                                .append("body{font-size:100%;line-height:1.25em;background-color:").append(backgroundColor).append(";}")
                                                .append("h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:").append(textColor).append(";}")
                                                .append("</style></head><body>")
                                                .append("<h2>The image is currently unavailable.<br />Please try again later.</h2>")
                                                .append("</body></html>");

                                        ImageView.this.webView.loadDataWithBaseURL(null, error.toString(), "text/html", "UTF-8", null);
                                    });
                                }
                            }
                        }
                    });
                }  // end if app non-null
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // With remove-ads recorded, no ad calls are made at all. An available interstitial takes
        // precedence, and the banner is attached only when no interstitial is shown.
        if (!removeAdsPurchased) {

            AATKit.onActivityResume(this);

            final NOAANowApp app = NOAANowApp.getInstance();

            if (app != null) {

                // Show an interstitial if one is available, otherwise the banner
                final FullscreenPlacement fullscreenPlacement = app.getInterstitialIfAvailable();

                if (fullscreenPlacement != null) {
                    fullscreenPlacement.show();
                } else {

                    bannerPlacement = app.getBannerPlacementIfAvailable();

                    if (bannerPlacement != null) {

                        final View bannerView = bannerPlacement.getPlacementView();
                        // The banner view is added on every resume; onPause removes all container
                        // views so the same view is not added twice.
                        adContainerView.addView(bannerView);
                        bannerPlacement.startAutoReload();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {

        // Mirrors onResume: banner reloading stops, AATKit is told the activity paused, and the
        // banner view is detached.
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

        // The container is cleared here even when ads were disabled.
        adContainerView.removeAllViews();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.share) {

            // Sharing goes ahead only when external storage reports mounted; otherwise the item
            // returns false.
            final String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {

                try {

                    // grab the root view of the activity in question
                    final View view = webView.getRootView();
                    // turn on the drawing cache so we see what's actually there
                    view.setDrawingCacheEnabled(true);
                    // create an offscreen rect for the webview
                    final Rect r = new Rect();
                    // get the global offsets of the bitmap retrieved from the drawing cache, to pass into the createBitmap call
                    webView.getGlobalVisibleRect(r);

                    // grab the bitmap of the webview from the rootview cache
                    final Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), r.left, r.top, webView.getWidth(), webView.getHeight());

                    // turn off the cache to save memory
                    view.setDrawingCacheEnabled(false);

                    // The PNG goes into the app's internal files directory under a fixed name, so
                    // each share overwrites the previous image.
                    final File file = new File(getFilesDir(), "NOAANow.png");

                    // write the file on a background thread and wait for it before sharing
                    final boolean[] written = {false};
                    final Thread writeThread = new Thread(() -> {
                        try (final FileOutputStream fos = new FileOutputStream(file); final BufferedOutputStream stream = new BufferedOutputStream(fos, 8192)) {
                            final boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                            written[0] = ok;
                        } catch (final Exception ignore) {
                        }
                    });

                    writeThread.start();
                    // join blocks the UI thread until the write finishes, so the share intent is
                    // only built after the file is complete.
                    writeThread.join();

                    if (!written[0]) {
                        return false;
                    }

                    // set up our intent
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The stream URI is DataProvider's content URI with the same file name
                    // appended, and the receiving app reads the image through that URI.
                    final String url = DataProvider.CONTENT_URI.toString() + "NOAANow.png";
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_title));

                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_with)));

                    return true;
                } catch (final Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
