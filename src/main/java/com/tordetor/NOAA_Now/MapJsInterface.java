/*
 * Bridges the map page and the activity: the page calls onDomReady, which asks it to create the
 * map at the saved user location, and a "MapReady" result marks the activity ready and triggers
 * drawing.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class MapJsInterface {

    ValueCallback<String> resultCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
            // evaluateJavascript delivers results JSON-encoded, so a string result arrives wrapped
            // in quotes; "\"MapReady\"" becomes MapReady.
            String trimmed = value;
            if ((value != null) && (value.length() > 1) &&
                    (value.startsWith("\"")) && (value.endsWith("\""))) {
                trimmed = value.substring(1, value.length() - 1);
            }

            if (trimmed.equals("MapReady")) {
                MapJsInterface.this.activity.isDomReady = true;

                MapJsInterface.this.activity.tryToDrawData();
            }
        }
    };

    private final MapView activity;
    private final WebView webView;
    private final float userLatitude;
    private final float userLongitude;

    public MapJsInterface(MapView _activity) {
        activity = _activity;
        webView = activity.findViewById(R.id.webview);

        SharedPreferences prefs = activity.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);

        userLatitude = prefs.getFloat("LATITUDE", 0);
        userLongitude = prefs.getFloat("LONGITUDE", 0);
    }

    @JavascriptInterface
    public void onDomReady() {
        String jsCode = "javascript:createMap(" + userLongitude + ", " + userLatitude + ")";

        // JavascriptInterface methods run on a WebView background thread, so the call is posted to
        // the UI thread.
        activity.runOnUiThread(() -> webView.evaluateJavascript(jsCode, resultCallback));
    }
}
