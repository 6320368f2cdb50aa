/*
 * Shows the bundled privacy policy HTML in a WebView, choosing the dark asset when the DARK
 * preference is set. A spinner dialog stays up while the page loads. The WebViewClient dismisses
 * it in onPageFinished, and onDestroy dismisses it if the activity closes first.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This is the web view where we'll show the privacy policy
 */
public class PrivacyPolicyView extends Activity {

    private ProgressDialog progress;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs = getSharedPreferences("PrefsFile", 0);
        boolean nightMode = prefs.getBoolean("DARK", false);

        if (nightMode) {
            // The dark theme is applied before super.onCreate so the layout inflates with it.
            setTheme(R.style.AppThemeDark);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        WebView myWebView = findViewById(R.id.webview);

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView myWebView, String url) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        };

        myWebView.setWebViewClient(client);
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Showing a dialog for an already destroyed activity throws, so it is skipped in that
        // case.
        if (!isDestroyed()) {
            progress.show();
        }

        if (nightMode) {
            myWebView.loadUrl("file:///android_asset/privacy_dark.html");
        }
        else {
            myWebView.loadUrl("file:///android_asset/privacy.html");
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Dismissing here stops a still-visible dialog from leaking its window when the page never
        // finished loading.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        super.onDestroy();
    }
}
