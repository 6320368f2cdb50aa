/*
 * Shows the current UV index map in a WebView, with the same ad handling as the other viewers.
 * onCreate sets up the view, reads the remove-ads preference and loads an HTML string whose image
 * points at the CPC UV index GIF. When the page finishes, onPageFinished calls the page's
 * adjustImage function, which sizes the image to the window and removes the spinner. Ads are shown
 * on resume and torn down on pause unless they have been removed.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AutoLoadBannerPlacement;
import com.taltator.addapptr.FullscreenPlacement;

public class UVIndexView extends AppCompatActivity {

    private WebView webView;
    private boolean removeAdsPurchased;
    private FrameLayout adContainerView;
    private AutoLoadBannerPlacement bannerPlacement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.webview);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        adContainerView = findViewById(R.id.ad_view_container);
        setTitle(R.string.uv_index);

        webView = findViewById(R.id.webview);
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);
        webViewSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after the page has loaded, so the script's elements exist; the function
                // fits the image to the window's longer side and then removes the spinner element.
                webView.loadUrl("javascript:adjustImage();");
            }
        });

        // When REMOVEADS is true, onResume and onPause skip every ad call.
        SharedPreferences prefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

        showUltraviolet();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An interstitial comes first; a banner is attached only when no interstitial is
        // available.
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

        // Stops reloading and detaches the banner so that the next onResume can add it again.
        if (!removeAdsPurchased) {
            if (bannerPlacement != null) {
                bannerPlacement.stopAutoReload();
            }

            AATKit.onActivityPause(this);
            adContainerView.removeAllViews();
        }

        super.onPause();
    }

    /**
     * Builds the page as one string: the image sits in a scrolling content div, and adjustImage
     * sizes it by orientation. For a 400 by 800 window the image gets a height of 800px and an
     * automatic width; for 800 by 400 it gets a width of 800px and an automatic height.
     */
    private void showUltraviolet() {
        String htmlToLoad = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style type=\"text/css\"><meta http-equiv=\"cache-control\" content=\"max-age=10\" />body{margin:0;padding:0;left:0;top:0;width:100%;height:100%;background-color:#F9F9F9;}img{margin:0;padding:0;left:0;top:0;width:100%;height:100%;color:#4A4A4A;}#content{height:100%;overflow:scroll;}#radarprods{padding:0;margin:0;left:0;top:0;width:100%;height:100%;}</style><link rel=\"stylesheet\" href=\"spinner.css\">" +
                "<script>function adjustImage(){" +
                "const spinner = document.getElementById(\"spinner\");" +
                "var image = document.getElementById('uvimage');" +
                "if(window.innerHeight > window.innerWidth){" +
                "image.style.height = window.innerHeight + 'px';" +
                "image.style.width = 'auto';" +
                "} else {" +
                "image.style.width = window.innerWidth + 'px';" +
                "image.style.height = 'auto';" +
                "}" +
                "spinner.remove();}</script></head>" +
                "<body><div id=\"content\"><div id=\"radarprods\"><img id=\"uvimage\" src=\"https://www.cpc.ncep.noaa.gov/products/stratosphere/uv_index/gif_files/uvi_usa_f1_wmo.gif\" alt=\"UV Index is not curently available\"></div></div>" +
                "<div class=\"spin\" id=\"spinner\"></body></html>";
        // The CPC base URL lets the relative spinner.css reference resolve against that host.
        webView.loadDataWithBaseURL("https://www.cpc.ncep.noaa.gov", htmlToLoad, "text/html", "UTF-8", null);
    }
}
