/*
 * Hosts the map screen: a WebView loads a bundled map page while, depending on the layer type in
 * the launch intent, a marine, KML or radiation parser fetches data in the background or a
 * tile-layer script is prepared. Drawing needs both the page reporting it is ready, which sets
 * isDomReady through the JavaScript bridge, and the data being present; tryToDrawData is called
 * from both sides so whichever finishes last draws, and triedToDraw limits it to once. Ads are
 * shown in onResume and removed in onPause unless the remove-ads preference is set.
 */
package com.tordetor.NOAA_Now;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import java.util.Map;

import org.json.JSONObject;

public class MapView extends AppCompatActivity {

    public WebView webView;
    public boolean isDomReady = false;

    private boolean removeAdsPurchased;
    private String geojsonString;
    private JSONObject featureCollection;
    private Map<String, Object> kmlObject;
    private int mapType;
    /**
     * Becomes true at the first actual draw and then stays true, so later calls do nothing.
     */
    private boolean triedToDraw = false;
    private String tileLayerJs;
    private AutoLoadBannerPlacement bannerPlacement;
    private FrameLayout adContainerView;

    public String getGeojsonString() {
        return this.geojsonString;
    }

    public JSONObject getFeatureCollection() { return this.featureCollection; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.mapview);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is configured: the WebView is not set up, the page is not loaded
        // and no data is requested.
        if (bundle != null) {

            String title = bundle.getString("TITLE");
            setTitle(title);

            mapType = bundle.getInt("LAYERTYPE");
            SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
            removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

            webView = findViewById(R.id.webview);
            WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setSupportZoom(true);
            webViewSettings.setBuiltInZoomControls(true);
            webViewSettings.setDisplayZoomControls(false);
            webViewSettings.setJavaScriptEnabled(true);
            // The bridge is registered as "Android" before the page loads, so the page can call
            // onDomReady during its own startup.
            webView.addJavascriptInterface(new MapJsInterface(this), "Android");
            webView.loadUrl("file:///android_asset/map.html");

            // Each branch provides one source for tryToDrawData: featureCollection for marine and
            // radiation, kmlObject for KML, or tileLayerJs for tiles; any other type leaves all of
            // them empty, so nothing is drawn.
            if (mapType == TitleView.kDataBuoy) {  // marine

               geojsonString = null;

               MarineParser parser = new MarineParser();

                parser.parseMarine(new MarineParser.MarineParseListener() {
                    @Override
                    public void onMarineParsed(JSONObject featureCollection) {
                        MapView.this.featureCollection = featureCollection;
                        tryToDrawData();
                    }

                    @Override
                    public void onMarineParseFailed(String error) {
                        // Parser callbacks can arrive off the main thread, so the dialog is posted
                        // to the UI thread.
                        runOnUiThread(() -> showWarning());
                    }
                });
            } else if (mapType == TitleView.kKML) {  // kml

                featureCollection = null;

                KMLParser parser = new KMLParser();

                parser.downloadAndParse(bundle.getString("URL"), new KMLParser.KMLParseListener() {
                    @Override
                    public void onKMLParsed(Map<String, Object> parsedKml) {
                        kmlObject = parsedKml;
                        tryToDrawData();
                    }

                    @Override
                    public void onKMLParseFailed(String error) {
                        runOnUiThread(() -> showWarning());
                    }
                });
            } else if (mapType == TitleView.kRadiation) {  // radiation
                geojsonString = null;

                RadiationParser parser = new RadiationParser();

                parser.downloadAndConvertToGeoJson(new RadiationParser.GeoJsonDownloadListener() {
                    @Override
                    public void onSuccess(JSONObject featureCollection) {
                        MapView.this.featureCollection = featureCollection;

                        tryToDrawData();
                    }

                    @Override
                    public void onFailure(String error) {
                        runOnUiThread(() -> {
                            MapView.this.showWarning();
                        });
                    }
                });
            } else if (mapType == TitleView.kWMST) {  // NASA tile layer: the page requests its tiles
                // Built now because every input is in the intent; both strings pass through
                // JSONObject.quote so they arrive as JavaScript string literals, e.g. URL u, EXT
                // png, MAXZOOM 8, ATTR a give addTileLayer("u.png", 8, "a").
                tileLayerJs = "javascript:addTileLayer(" + JSONObject.quote(bundle.getString("URL") + "." + bundle.getString("EXT")) + ", " + bundle.getInt("MAXZOOM") + ", " + JSONObject.quote(bundle.getString("ATTR")) + ")";
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!removeAdsPurchased) {
            AATKit.onActivityResume(this);

            NOAANowApp application = NOAANowApp.getInstance();
            if (application != null) {
                // A ready interstitial takes priority, and no banner is added on that resume.
                FullscreenPlacement placement = application.getInterstitialIfAvailable();
                if (placement != null) {
                    placement.show();
                } else {
                    bannerPlacement = application.getBannerPlacementIfAvailable();
                    if (bannerPlacement != null) {
                        View bannerView = bannerPlacement.getPlacementView();
                        // The banner is removed again in onPause, so each resume adds it to an
                        // empty container; adding a view that still has a parent would throw.
                        adContainerView.addView(bannerView);
                        bannerPlacement.startAutoReload();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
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
        adContainerView.removeAllViews();

        super.onDestroy();
    }

    public void tryToDrawData() {
        // Fast exit; the real check repeats inside the posted block, which runs on the UI thread,
        // so two callers cannot both draw.
        if (triedToDraw) return;

        runOnUiThread(() -> {
            if (isDomReady && !triedToDraw) {
                // KML takes precedence over a feature collection, which takes precedence over a
                // tile layer, if more than one is set.
                if (kmlObject != null) {

                    triedToDraw = true;

                    String geojson = kmlObject.get("geoJson").toString();
                    JSONObject style = (JSONObject) kmlObject.get("style");
                    // GeoJSON and style are passed as quoted JavaScript strings; a missing style
                    // becomes the string "null" through String.valueOf.
                    String jsCode = "javascript:drawPolygons(" + JSONObject.quote(geojson) + ", " + JSONObject.quote(String.valueOf(style)) + ",'NOAA')";
                    webView.evaluateJavascript(jsCode, null);
                } else if (featureCollection != null) {

                    triedToDraw = true;

                    // Any feature collection not from the marine layer is labelled as radiation
                    // data.
                    String title = (mapType == TitleView.kDataBuoy) ? "Marine data from NDBC" : "Radiation data from SafeCast";
                    // The collection's JSON text is inserted directly as a JavaScript object
                    // literal, not as a string.
                    String jsCode = "javascript:addFeaturesToMap(" + featureCollection + ",'" + title + "')";
                    webView.evaluateJavascript(jsCode, null);
                } else if (tileLayerJs != null) {
                    triedToDraw = true;
                    webView.evaluateJavascript(tileLayerJs, null);
                }
            }
        });
    }

    public void showWarning() {
        // Parser callbacks can arrive after the activity is gone, and showing a dialog for a
        // destroyed activity would fail, so the warning is skipped then.
        if (!isDestroyed()) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(R.string.content_title);
            dialog.setMessage(getResources().getString(R.string.feedview_no_items));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.dialog_positive),
                    (dialog1, which) -> {
                    });
            dialog.show();
        }
    }
}
