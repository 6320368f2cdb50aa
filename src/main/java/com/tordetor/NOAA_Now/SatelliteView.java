/*
 * Shows an animated satellite image loop in a WebView. A local HTML page loads while an OkHttp
 * request fetches a text listing of image names for the current instrument, and whichever of the
 * two finishes last calls loadJScript. That call hands the page's JavaScript a base URL and a JSON
 * array of at most eight image names. The instrument code comes from preferences only for users
 * who bought ad removal, otherwise it is "rb", and only those users can change and save it through
 * the popup menu. Unless ads were removed, ad placements are attached on resume and detached on
 * pause.
 */
package com.tordetor.NOAA_Now;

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
import org.json.JSONObject;

public class SatelliteView extends AppCompatActivity {

	/**
	 * Static, so every instance shares it. It is set when the image list cannot be parsed or comes
	 * back too short, and it makes loadJScript ask the page for a static image instead of a loop.
	 */
	private static boolean animationError;

	private WebView webView=null;
	private String satInstrument;
	private String rbNames;
	private String theURL;
	private FrameLayout adContainerView;

	/**
	 * Written from the WebView callback and from OkHttp's callback thread. Together with
	 * imagelistLoaded it makes the script run once both the page and the list are ready, whichever
	 * finishes second.
	 */
	private volatile boolean htmlLoaded;
	private volatile boolean imagelistLoaded;
	private boolean isHimawariSatellite;
	private boolean isMeteoSatellite;
	private boolean removeAdsPurchased;
	private AutoLoadBannerPlacement bannerPlacement;
	
	/**
	 * Matches an image file name that follows "img/", with the lookbehind keeping "img/" out of
	 * the match: digits, optional underscores, lowercase letters or digits, then a jpg, gif or png
	 * extension.
	 */
	private static final String IMAGE_PATTERN ="(?<=img/)[0-9]*_*[0-9a-z]*\\.(?:jpg|gif|png)";
  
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
		final boolean dark = prefs.getBoolean("DARK", false);

		adContainerView = findViewById(R.id.ad_view_container);

		// Without extras the activity keeps its empty layout: no page loads, no request is made
		// and theURL stays null.
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		} else {
			final String title = extras.getString("TITLE");
			if (title != null) {
				setTitle(title);
			} else {
				final int stringId = extras.getInt("TITLE", -1);
				if (stringId > 0) {
					setTitle(stringId);
				}
			}
			// theURL is the base for both the names file and the image paths, so it needs to end
			// with a slash.
			theURL = extras.getString("URL", "");
			isMeteoSatellite = extras.getBoolean("METEO", false);
			isHimawariSatellite = extras.getBoolean("HIMAWARI", false);
		}

		// Reset on each create because animationError is static and can still hold the result of
		// an earlier screen.
		animationError = false;
		imagelistLoaded = false;
		htmlLoaded = false;

		webView = findViewById(R.id.webview);
		// Exposed to the page's JavaScript as NOAANOW
		class JsObject {}
		webView.addJavascriptInterface(new JsObject(), "NOAANOW");
		final WebSettings webSettings = webView.getSettings();
		
		webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	// Only marks the page ready. If the image list has already arrived the script is
	        	// injected now; otherwise onResponse does it.
	        	htmlLoaded=true;
	        	if(imagelistLoaded) loadJScript();
	        }
		});

		removeAdsPurchased = prefs.getBoolean("REMOVEADS", false);
		// Users without ad removal always get "rb", whatever was saved. The preference key depends
		// on the satellite family, and it is the same key the popup listener writes.
		if (isMeteoSatellite) {
			if (removeAdsPurchased) {
				satInstrument = prefs.getString("METEO_INSTR", "rb");
			} else {
				satInstrument = "rb";
			}
		} else if (isHimawariSatellite) {
			if (removeAdsPurchased) {
				satInstrument = prefs.getString("HIMAWARI_INSTR", "rb");
			} else {
				satInstrument = "rb";
			}
		} else {
			if (removeAdsPurchased) {
				satInstrument = prefs.getString("SAT_INSTR", "rb");
			} else {
				satInstrument = "rb";
			}
		}

		if (dark) {
			webView.loadUrl("file:///android_asset/satloop_dark.html");
		} else {
			webView.loadUrl("file:///android_asset/satloop.html");
		}

		//Load the image list
		loadSatellite();
		return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ad-free users get neither an interstitial nor a banner. Otherwise an available
		// interstitial is shown in preference to the banner, and a banner's view is added to the
		// container and starts reloading.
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
		// Stops banner reloading and detaches its view, so the next onResume can add the view
		// again without it still having a parent.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sat_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.satellite_popup_trigger) {
			final View menuItemView = findViewById(item.getItemId());
			if (menuItemView != null) {
				showSatelliteInstrumentMenu(menuItemView);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Displays the popup menu for Satellite instruments, attached to the given {@code View}.
	 */
	private void showSatelliteInstrumentMenu(View anchor) {
		final PopupMenu popup = new PopupMenu(this, anchor);
		popup.getMenuInflater().inflate(R.menu.sat_satellite_instruments, popup.getMenu());

		Menu menu = popup.getMenu();
		int numSatInstruments = menu.size();
		// Checks the first item whose condensed title agrees with satInstrument in its first two
		// characters. When both strings are longer than two characters the third must agree as
		// well; otherwise two are enough. For example, "rb" checks an item condensed as "rb".
		for (int index = 0; index < numSatInstruments; index++) {
			MenuItem instrument = menu.getItem(index);
			CharSequence instrumentAlias = instrument.getTitleCondensed();
			if (instrumentAlias.length() > 1 && satInstrument.length() > 1
					&& (satInstrument.charAt(0) == instrumentAlias
					.charAt(0) && satInstrument.charAt(1) == instrumentAlias.charAt(1))) {
				if (instrumentAlias.length() > 2 && satInstrument.length() > 2) {
					if (satInstrument.charAt(2) == instrumentAlias.charAt(2)) {
						instrument.setChecked(true);
						break;
					}
				} else {
					instrument.setChecked(true);
					break;
				}
			}
		}

		popup.setOnMenuItemClickListener(item -> {
			// Only ad-free users can switch instruments. The chosen item's condensed title becomes
			// the new code, the list is fetched again, and the choice is stored under the key
			// onCreate reads.
			if (removeAdsPurchased) {
                    final boolean isChecked = item.isCheckable();
                    if (isChecked) {
                        item.setChecked(true);
                    }
                    satInstrument = item.getTitleCondensed().toString();
                    loadSatellite();
                    final SharedPreferences.Editor editor =
                            getSharedPreferences("PrefsFile", 0).edit();
                    if (isMeteoSatellite) {
                        editor.putString("METEO_INSTR", satInstrument);
                    } else if (isHimawariSatellite){
						editor.putString("HIMAWARI_INSTR", satInstrument);
					} else {
                        editor.putString("SAT_INSTR", satInstrument);
                    }
                    editor.apply();
				} else {
					removedAdsNotPurchased();
				}
				return true;
			});

		popup.show();
	}

    private void loadSatellite()  {
    	
    	final NOAANowApp app = NOAANowApp.getInstance();
		if (app == null) { return; }

    	final OkHttpClient okhttpClient = app.getOkhttpClient();
    	// For example, with instrument "rb" this requests theURL followed by
    	// "txtfiles/rb_names.txt".
    	final String rbNamesURL = theURL+"txtfiles/"+satInstrument+"_names.txt";
    	Request request = new Request.Builder()
      		.url(rbNamesURL)
       		.build();
		final WeakReference<SatelliteView> activityReference = new WeakReference<>(this);

    	okhttpClient.newCall(request).enqueue(new Callback() {
			final SatelliteView activity = activityReference.get();

			// On a network failure the WebView shows a fixed message page instead of the loop. The
			// load is posted to the UI thread because OkHttp calls back on its own thread.
			@Override  public void onFailure(Call call, IOException e) {
				if (activity != null) {
					runOnUiThread(() -> {
						final String errorMsg = "<!DOCTYPE html><html><head><style type=\"text/css\">" +
								"body{font-size:100%;line-height:1.25em;background-color:#F9F9F9;}" +
								"h2{text-align:center;font-family:\"Droid Sans\",sans-serif;font-weight:bold;font-size:1.25em;color:#4A4A4A;}" +
								"</style></head><body><h2>The Satellite view is currently unavailable." +
								"<br />Please try again later.</h2></body></html>";

						webView.loadDataWithBaseURL(null, errorMsg, "text/html", "UTF-8", null);
					});
				}
			}

      		@Override public void onResponse(Call call, Response response) throws IOException {
				if (activity != null) {
					final StringBuilder rbNamesBuilder = new StringBuilder("[");
					int index;
					String result = "";
					try {
						final Pattern pattern = Pattern.compile(IMAGE_PATTERN);
						String responseBody;
						// For Himawari, every occurrence of the instrument code is replaced by
						// "img" so that IMAGE_PATTERN's "img/" lookbehind can match. The result is
						// changed back below.
						if (isHimawariSatellite) {

							responseBody =
									response.body().string().replace(satInstrument, "img");
						} else {
							responseBody =
									response.body().string();
						}
						final Matcher matcher = pattern.matcher(responseBody);
						final JSONArray jSonArray = new JSONArray();
						while (matcher.find()) {
							jSonArray.put(matcher.group(0));
						} //end while()

						String rbTempUrl;
						//Trim the length of the animation loop by retaining the last eight images
						final int jsonArrayLength = jSonArray.length();
						// Keeps only the last eight matches. For example, with 10 names the loop
						// takes indexes 2 to 9 and writes a comma after each entry except index 9,
						// giving a JSON array of eight quoted names.
						if (jsonArrayLength > 8) {
							final int lastImage = jsonArrayLength - 1;
							for (index = jsonArrayLength - 8; index < jsonArrayLength; index++) {
								rbNamesBuilder.append('"');
								rbTempUrl = jSonArray.getString(index);
								rbNamesBuilder.append(rbTempUrl);
								rbNamesBuilder.append('"');
								//can't have a trailing comma after the last entry
								if (index != lastImage) {
									rbNamesBuilder.append(',');
								}
							}
							result = rbNamesBuilder.append("]").toString();
							if (isHimawariSatellite) {
								result = result.replace("img", satInstrument);
							}
						} else {
							// With eight or fewer names, JSONArray writes the array text directly,
							// including "[]" when nothing matched.
							result = jSonArray.toString();
							if (isHimawariSatellite) {
								result = result.replace("img", satInstrument);
							}
						}

						//A too short list is treated as an animation error
						if (result.length() > 50) {
							// When the result is too short, rbNames keeps its old value, but
							// animationError then makes loadJScript ignore it.
							rbNames = result;
							animationError = false;
						} else {
							animationError = true;
						}

						// Marks the list ready and injects only if the page has finished.
						// Otherwise onPageFinished triggers the injection.
						imagelistLoaded = true;
						if (htmlLoaded) {
							loadJScript();
						}
					} catch (Exception ex) {
						// Any exception while reading or parsing falls back to the static view,
						// but still marks the list as loaded so the page is not left waiting.
						animationError = true;
						imagelistLoaded = true;
						if (htmlLoaded) {
							loadJScript();
						}
					}
				}
      		}
    	});
	}
    
    /**
     * Posts to the UI thread because it is called from the OkHttp thread as well as from the
     * WebView callback. URLs are passed through JSONObject.quote, while rbNames is inserted as a
     * ready-made array literal.
     */
    private void loadJScript() {
		runOnUiThread(() -> {
			if (animationError) {
				webView.evaluateJavascript("loadstatic(" + JSONObject.quote(theURL) + ");", null);
			} else if (isHimawariSatellite) {
				// For Himawari the image base is theURL plus the instrument code and a slash,
				// instead of theURL plus "img/".
				final String himawariURL = theURL + satInstrument;
				webView.evaluateJavascript("loadsatellite(" + JSONObject.quote(himawariURL + "/") + "," + rbNames + ");", null);
			} else {
				webView.evaluateJavascript("loadsatellite(" + JSONObject.quote(theURL + "img/") + "," + rbNames + ");", null);
			}
		});
	}

	private void removedAdsNotPurchased() {
		// Skips the dialog once the activity is destroyed, because a dialog cannot be attached to
		// a destroyed activity's window.
		if (!isDestroyed()) {
			final AlertDialog.Builder alertBox;
			alertBox = new AlertDialog.Builder(this).setMessage(R.string.sat_no_ads_removed_warning)
					.setPositiveButton(R.string.dialog_positive, null);
			alertBox.create().show();
		}
	}
}
