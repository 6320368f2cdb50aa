/*
 * Shows a severe-weather summary, passed in the SUMMARY extra, as a styled HTML page in a WebView.
 * onCreate first loads a local loading page, then rebuilds the summary. The rebuilt page holds an
 * image tag, with small or thumbnail image names swapped for full-size ones, followed by the
 * preformatted block or, without one, the whole summary in a centered paragraph. A missing summary
 * yields a fixed "not available" page. Unless ad removal was bought, ads are attached on resume
 * and removed on pause.
 */
package com.tordetor.NOAA_Now;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class SevereView extends AppCompatActivity {	
	
	private FrameLayout adContainerView;
	private AutoLoadBannerPlacement bannerPlacement;
	private boolean removeAdsPurchased;
	
	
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
		final SharedPreferences prefs = getSharedPreferences("PrefsFile", 0);

		adContainerView = findViewById(R.id.ad_view_container);

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		} 
		
		extras.getString("URL");
		String summary=extras.getString("SUMMARY");
		
		WebView webView = findViewById(R.id.webview);

		removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);

		// Shown first, then replaced by the loadDataWithBaseURL call later in this same method.
		webView.loadUrl("file:///android_asset/loading.html");
		
		if (summary != null) {
        StringBuilder contentBuilder = new StringBuilder();
        
        contentBuilder.append("<!DOCTYPE html><html><head>")
        .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">")
        .append("<style type=\"text/css\">")

        .append("@font-face{font-family:veramono;src:url(\"file:///android_asset/VeraMono-Bold.ttf\");font-weight:bold;}")

        .append("body{font-family:veramono;font-size:100%;line-height:1.25em;")
        .append("background-color:#F9F9F9;}")
        
        // An img tag must have 'display:block' or margin:auto to be centered
        .append("img{display:block;max-width:100%;height:auto;margin:0 auto;}")
        
        .append("pre{text-align:center;white-space:pre-wrap;overflow:hidden;")
        .append("font-family:veramono;font-size:1em;color:#4A4A4A;}")
        
        .append("p{text-align:center;font-family:\"Droid Sans\",sans-serif;")
        .append("font-weight:bold;font-size:1em;color:#4A4A4A;}")
        
        .append("a{max-width:95%;word-wrap:break-word;text-decoration:none;color:#4A4A4A;-webkit-tap-highlight-color:#4A4A4A;}")
        .append("</style></head><body>");
        
        // An index of 0 is treated like not found, so an image tag at the very start of the
        // summary is not copied separately and splitPos stays 0.
        int imgPos=summary.indexOf("<img");
        int gifPos;
        
        int splitPos=0;  //add this before any PRE or P as needed
        
        //if the imgPos is zero, don't append the image tag
        if(imgPos > 0) {
        	//find the end of the tag - swap small images for the full size ones
        	gifPos=summary.indexOf("_sm.gif");
        	// Each swap leaves ".gif" or ".png" starting at gifPos, so gifPos+5 ends one character
        	// past the extension. For example, if "_sm.gif" starts at 40, then after the swap
        	// ".gif" spans 40 to 43 and the copied tag ends with the character at 44.
        	if (gifPos > 0) {
        		summary=summary.replace("_sm.gif", ".gif");              
        		splitPos=gifPos+5;
        	} else {  
        		gifPos=summary.indexOf("_thumb.gif");
        		if(gifPos > 0) {
        			summary=summary.replace("_thumb.gif", ".gif");              
        			splitPos=gifPos+5;
        		} else { 
        			gifPos=summary.indexOf("_small.png");
        			if(gifPos > 0) {
        				summary=summary.replace("_small.png", ".png");              
        				splitPos=gifPos+5;
        			} else {
        				gifPos=summary.indexOf("_sm.png");
        				if(gifPos > 0) {
        					summary=summary.replace("_sm.png", ".png");              
        					splitPos=gifPos+5;
        				} else {
        					gifPos=summary.indexOf(".gif");
        					if(gifPos > 0) {
        						splitPos=gifPos+5;
        					} else { //no gif found
        						// With no known extension, the rest of the summary from the tag
        						// onward is copied unchanged. Setting splitPos to -1 skips the
        						// preformatted section below.
        						contentBuilder.append(summary.substring(imgPos));
        						splitPos=-1;
        					}
        				}
        			}
        		}
        	}
        	//append the image tag up to the end of the image name
        	if (splitPos > imgPos) {
        		// Closes the cut tag by appending a literal "></ br>" after the copied characters.
        		contentBuilder.append(summary.substring(imgPos, splitPos));
        		contentBuilder.append("></ br>");
        	} 
        }
        
        //Append the pre-formatted text that may include newlines, etc.
        if (splitPos!=-1) {
            // Reached when there was no image tag (splitPos still 0) or when the image was cut at
            // its extension. imgPos is reused here for the position of the pre block.
            imgPos=summary.indexOf("<pre");
            if (imgPos > 0) {
            	splitPos=summary.indexOf("</pre");
            	if (splitPos > 0 && splitPos > imgPos) {
            		// splitPos+6 takes in the six characters of "</pre>". If no closing tag
            		// follows the opening one, everything from "<pre" to the end is kept.
            		contentBuilder.append(summary.substring(imgPos, splitPos+6));
            	} else {
            		contentBuilder.append(summary.substring(imgPos));
            	}
            } else {
            	// add in a centered paragraph for non-pre text
            	contentBuilder.append("<p>");
            	// Without a pre block the whole summary, markup included, goes into the centered
            	// paragraph.
            	contentBuilder.append(summary);
            	contentBuilder.append("</p>");
            }
        }
        
        contentBuilder.append("</body></html>");
        
        String htmlSummary=contentBuilder.toString();

        webView.loadDataWithBaseURL(null, htmlSummary, "text/html", "UTF-8", null);
		} else {
			// Shown when the intent carries no SUMMARY extra.
			final String noDataString =
					"<!DOCTYPE html><html><head><style type=\"text/css\">" +
					"body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}" +
					"h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1em;color:#4A4A4A;}" +
					"</style></head><body><h2>The information is not currently available." +
					"<br />Please try again later.</h2></body></html>";

			webView.loadDataWithBaseURL(null, noDataString, "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same ad handling as the other views: an interstitial is preferred, otherwise a banner is
		// added and set to reload.
		if (!removeAdsPurchased) {
			AATKit.onActivityResume(this);

			NOAANowApp app = NOAANowApp.getInstance();
			if (app != null) {
				final FullscreenPlacement fullscreenPlacement = app.getInterstitialIfAvailable();
				if (fullscreenPlacement != null) {
					fullscreenPlacement.show();
				} else {
					bannerPlacement = app.getBannerPlacementIfAvailable();
					if (bannerPlacement != null) {
						View view = bannerPlacement.getPlacementView();
						adContainerView.addView(view);
						bannerPlacement.startAutoReload();
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops reloading and empties the container, so the next onResume can attach the banner
		// view again.
		if (!removeAdsPurchased) {
			if (bannerPlacement != null) {
				bannerPlacement.stopAutoReload();
			}
			AATKit.onActivityPause(this);
			adContainerView.removeAllViews();
		}
		super.onPause();
	}

}
