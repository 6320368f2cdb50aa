/*
 * Shows the image named by the URL extra in a WebView by wrapping it in generated HTML with a
 * script that fits it to the window. A spinner dialog opened in onCreate closes when the page
 * finishes or the activity is destroyed. onStart shows an interstitial or a banner unless ad
 * removal was bought. onDestroy releases the dialog and the banner.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.mediation.ads.MaxAdView;

public class RSMCView extends Activity {
    private WebView webView = null;
    private ProgressDialog progress = null;
    private boolean removeAdsPurchased = false;
    private MaxAdView adView = null;

    public RSMCView() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        // Get the extras from the intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras, nothing is loaded, no dialog appears and removeAdsPurchased keeps its
        // false default.
        if (extras == null) {
            return;
        }
        setTitle(extras.getString("TITLE"));

        // A missing URL becomes an empty string, so the img tag gets an empty src.
        String theURL = extras.getString("URL", "");

        adView = findViewById(R.id.ad_view);

        // Set webview and handlers.
        webView = this.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs adjustImage(), defined in htmlData below, after the page has loaded, so the
                // image is sized against the final window.
                webView.loadUrl("javascript:adjustImage();");
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
                webView.requestFocus();
            }
        });

        // Show a progress indicator.
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Show progress unless the activity is already destroyed.
        if (!isDestroyed()) {
            progress.show();
        }

        // The script fits the image by height in a portrait window and by width otherwise, leaving
        // the other side automatic. Example: a 400x800 window sets the image height to 800px.
        String htmlData = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style type=\"text/css\">body{margin:0;padding:0;" +
                "left:0;top:0;width:100%;height:100%;background-color:#F9F9F9;}img{margin:0;padding:0;left:0;top:0;width:100%;" +
                "height:100%;color:#4A4A4A;}#content{height:100%;overflow:scroll;}#radarprods{padding:0;margin:0;left:0;top:0;" +
                "width:100%;height:100%;}</style><script>" +
                "function adjustImage(){var image = document.getElementById('uvimage');" +
                "if(window.innerHeight > window.innerWidth){image.style.height = window.innerHeight + 'px';image.style.width = 'auto';} else {image.style.width = window.innerWidth + 'px';image.style.height = 'auto';}" +
                "}" +
                "</script></head><body><div id=\"content\"><div id=\"radarprods\">" +
                "<img id=\"uvimage\" src=\"" + theURL + "\" alt=\"That outlook is not currently available. Please try again later.\">" +
                "</div></div></body></html>";

        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!removeAdsPurchased) {
            NOAANowApp app = NOAANowApp.getInstance();
            if (app != null) {
                if (app.appLovinSDKInitialized) {
                    // This runs on every start. A banner loads only when no interstitial is ready,
                    // and adView is null if onCreate returned early.
                    if (app.interstitialAvailable()) {
                        app.showAd();
                    } else if (adView != null) {
                        adView.loadAd();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, so it is not left showing on a window
        // that is going away.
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
}
