/*
 * Shows NOAA's daily sea surface temperature map in a WebView, with the same ad handling as the
 * forecast screen. showOceanTemp builds an HTML page around the remote GIF and loads it. When
 * loading finishes, the WebViewClient calls the page's adjustImage script to fit the image to the
 * window. On resume, unless REMOVEADS is set, an available interstitial is shown; otherwise the
 * shared banner is attached, and onPause stops and detaches it.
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

public class OceanTempView extends AppCompatActivity {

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
        SharedPreferences mSettings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // Stored once, and both onResume and onPause check it, so the AATKit resume and pause
        // calls stay paired.
        removeAdsPurchased = mSettings.getBoolean("REMOVEADS", false);


        this.setTitle(R.string.ocean_temp);

        webView = findViewById(R.id.webview);
        WebSettings browserSettings = webView.getSettings();

        //Enable built-in zoom controls
        browserSettings.setSupportZoom(true);
        browserSettings.setBuiltInZoomControls(true);
        //Hide the on-screen zoom controls
        browserSettings.setDisplayZoomControls(false);
        // JavaScript must be on for the adjustImage call that is injected after loading.
        browserSettings.setJavaScriptEnabled(true);

        // Set before showOceanTemp loads the page, so the first page load already triggers the
        // fit.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                //Fit the image to the window once the page has loaded
                webView.loadUrl("javascript:adjustImage();");
            }
        });

        showOceanTemp();
    }

	@Override
	public void onResume() {
		super.onResume();

        if (!removeAdsPurchased) {
            AATKit.onActivityResume(this);
            NOAANowApp application = NOAANowApp.getInstance();
            if (application != null) {
                // Display interstitial if available
                FullscreenPlacement mInterstitialAd = application.getInterstitialIfAvailable();
                // Returning skips the banner while the interstitial shows; once the app records
                // the interstitial as shown, later resumes attach the banner instead.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show();
                    return;
                }

                // Add banner to the layout if it's available
                bannerPlacement = application.getBannerPlacementIfAvailable();
                if (bannerPlacement != null) {
                    View bannerView = bannerPlacement.getPlacementView();
                    // Added on each resume and removed in onPause, because a view with a parent
                    // cannot be added again.
                    adContainerView.addView(bannerView);
                    bannerPlacement.startAutoReload();
                }
            }
        }

    }

	@Override
	public void onPause() {
        if (!removeAdsPurchased) {
            if (bannerPlacement != null) bannerPlacement.stopAutoReload();
            AATKit.onActivityPause(this);

            // Detaching here lets the same banner view be attached again on the next resume.
            adContainerView.removeAllViews();
        }
		super.onPause();
	}

    private void showOceanTemp() {

        String UNAVAILABLE = "Ocean Temperature is not available";
        // adjustImage fits the image to the window: in portrait it sets the image height to the
        // window height and lets the width follow, and in landscape it does the reverse.
        String outString = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style type=\"text/css\">" +
                "body{margin:0;padding:0;left:0;top:0;width:100%;height:100%;background-color:#F9F9F9;}"+
                "img{margin:0;padding:0;left:0;top:0;width:100%;height:100%;color:#4A4A4A;}"+
                "#content{height:100%;overflow:scroll;}" +
                "#radarprods{padding:0;margin:0;left:0;top:0;width:100%;height:100%;}" +
                "</style><script>function adjustImage(){var image = document.getElementById('uvimage');"+
                "if(window.innerHeight > window.innerWidth){" +
                "image.style.height = window.innerHeight + 'px';" +
                "image.style.width = 'auto';"+
                "} else {" +
                "image.style.width = window.innerWidth + 'px';" +
                "image.style.height = 'auto';}}" +
                "</script></head>" +
                "<body>" +
                "<div id=\"content\">" +
                "<div id=\"radarprods\">" +
                "<img id=\"uvimage\" src=\"";

        String baseURL = "https://psl.noaa.gov/map/images/sst/sst.daily.gif";
        StringBuilder htmlEnvelope = new StringBuilder();
        htmlEnvelope.append(outString).append(baseURL).append("\" ");
        // The alt text appears in place of the image if the GIF cannot be loaded.
        htmlEnvelope.append("alt=\"").append(UNAVAILABLE).append("\">");
        htmlEnvelope.append("</div><p>Data/image provided by the NOAA/OAR/PSL, Boulder, Colorado, USA");
        htmlEnvelope.append("</div></body></html>");
        // The image URL doubles as the base URL, so the inline page gets that origin rather than a
        // data: origin; the null last argument sets no history URL.
        webView.loadDataWithBaseURL(baseURL, htmlEnvelope.toString(), "text/html",
                "UTF-8", null);
    }

}
