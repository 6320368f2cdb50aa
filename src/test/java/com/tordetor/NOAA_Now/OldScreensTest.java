/*
 * Drives the older satellite, storm, Himawari, privacy and app-open screens under Robolectric,
 * each built from an intent that carries the extras the screen reads: TITLE, SATREGION, COLOR, URL
 * and HIMAWARININE. List screens are checked by rendering their adapter rows and tapping a row to
 * capture the intent it starts. Web screens get their responses from a MockWebServer set up
 * through TestSupport.serve, which takes a map from request path and query to response body. They
 * are then checked through what the shadow WebView was told to load or evaluate. The shadow
 * WebView never fetches anything, so tests that depend on page-ready behaviour call pageFinished
 * themselves before waiting.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Old-version screens, each started with the extras its old callers send.
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * Set only by tests that serve responses. JUnit makes a new instance for each test, so this
     * stays null in the others.
     */
    private MockWebServer server;

    /**
     * Runs after every test so that a server started by one test does not outlive it.
     */
    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Explicit intent for the screen against the application context, with the extras copied in.
     * Robolectric.buildActivity then hands it to the screen as its starting intent.
     */
    private static Intent intent(Class<? extends Activity> screen, Bundle extras) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    /**
     * Here TITLE holds a string resource id. The NRLView tests put a plain string under the same
     * key.
     */
    private static Bundle title(int id) {
        Bundle b = new Bundle();
        b.putInt("TITLE", id);
        return b;
    }

    /**
     * Inflates each row fresh (no recycled view) and reads its text2 TextView, giving the visible
     * labels in adapter order. A row layout without text2 ends in a NullPointerException.
     */
    private static List<String> listRows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.text2)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks a row the way the ListView itself would, with a freshly built row view and the
     * adapter's item id. Returns the intent the activity started in response, or null if it
     * started none.
     */
    private static Intent tap(Activity activity, ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /**
     * Calls the screen's own WebViewClient.onPageFinished with the last loaded URL. This triggers
     * whatever the screen does once its page is ready.
     */
    private static void pageFinished(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The colour list has 26 rows. Tapping row 1 starts GOESView with that row's TITLE, and
     * GOESView then fetches the legacy band-14 page and passes its frames to loadsatellite.
     */
    @Test
    public void colorSatListShowsOldIdRowsAndItsGoesRowOpensALoop() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ColorSatListView list = Robolectric.buildActivity(ColorSatListView.class,
                intent(ColorSatListView.class, title(R.string.satellite))).setup().get();
        assertEquals(app.getString(R.string.satellite), list.getTitle().toString());
        List<String> rows = listRows(list.getListView());
        assertEquals(26, rows.size());
        assertEquals(app.getString(R.string.global), rows.get(0));
        assertEquals(app.getString(R.string.conus), rows.get(1));
        assertEquals(app.getString(R.string.western_pacific), rows.get(16));

        Intent next = tap(list, list.getListView(), 1);
        assertEquals(GOESView.class.getName(), next.getComponent().getClassName());
        assertEquals(R.string.conus, next.getIntExtra("TITLE", 0));

        // the old row sends only the legacy page, whose frames are full CDN image URLs
        StringBuilder frames = new StringBuilder();
        // Builds fourteen frame URLs (i = 10 to 23), written in the quoted, comma-terminated form
        // the served page's array uses.
        for (int i = 10; i < 24; i++) {
            frames.append("\"https://cdn.star.nesdis.noaa.gov/GOES16/ABI/CONUS/14/202516513").append(i)
                    .append("_GOES16-ABI-CONUS-14-1000x1000.jpg\", ");
        }
        // The key is the exact path and query the screen is expected to request for this row.
        server = TestSupport.serve(Map.of("/GOES/conus_band.php?sat=G16&band=14&length=24",
                "<script>animationImages = [ " + frames + "];</script>"));
        GOESView goes = Robolectric.buildActivity(GOESView.class, next).setup().get();
        pageFinished(goes);
        // Waits until the screen has evaluated its script, since the page is fetched and parsed
        // after setup returns.
        TestSupport.await(() -> web(goes).getLastEvaluatedJavascript() != null);
        assertEquals("loadsatellite([" + frames.toString().replace(" ", "").replace("/", "\\/").replaceAll(",$", "") + "]);",
                web(goes).getLastEvaluatedJavascript());
    }

    /**
     * The grayscale list has 11 rows. Row 3 starts AVSatelliteView with SATREGION b1 and its own
     * title, and that view then requests the irbw page for b1.
     */
    @Test
    public void grayscaleSatListShowsRegionsAndARowOpensItsGrayscaleImagery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GrayscaleSatListView list = Robolectric.buildActivity(GrayscaleSatListView.class,
                intent(GrayscaleSatListView.class, title(R.string.satellite))).setup().get();
        List<String> rows = listRows(list.getListView());
        assertEquals(11, rows.size());
        assertEquals(app.getString(R.string.gulfSatellite), rows.get(0));

        Intent next = tap(list, list.getListView(), 3);
        assertEquals(AVSatelliteView.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("SATREGION"));
        assertEquals(R.string.epacSatellite, next.getIntExtra("TITLE", 0));

        // The date parameter is empty in the expected request.
        server = TestSupport.serve(Map.of("/satellite/intl?region=b1&type=irbw&date=",
                "<html><head><script language=\"javascript\">var frames = [\"bw1.jpg\"];</script></head></html>"));
        AVSatelliteView view = Robolectric.buildActivity(AVSatelliteView.class, next).setup().get();
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        // The page is shown through loadDataWithBaseURL, so the frame name must appear in the data
        // it was given.
        assertTrue(web(view).getLastLoadDataWithBaseURL().data.contains("bw1.jpg"));
    }

    /**
     * This list is read through TestSupport.rows and TestSupport.click rather than the ListView
     * helpers above. Row 20 must carry SATREGION "d".
     */
    @Test
    public void satelliteListShowsRegionsAndARowOpensItsViewer() {
        Context app = RuntimeEnvironment.getApplication();
        SatelliteListView list = Robolectric.buildActivity(SatelliteListView.class,
                intent(SatelliteListView.class, title(R.string.satellite))).setup().get();
        List<String> rows = TestSupport.rows(list.findViewById(R.id.list));
        assertEquals(26, rows.size());
        assertEquals(app.getString(R.string.eu_asia), rows.get(20));

        assertTrue(TestSupport.click(list.findViewById(R.id.list), 20));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AVSatelliteView.class.getName(), next.getComponent().getClassName());
        assertEquals("d", next.getStringExtra("SATREGION"));
    }

    /**
     * With COLOR set, the first page requested is irnws. Both pages are served so that the
     * grayscale switch at the end can be answered too.
     */
    @Test
    public void avSatelliteViewCompletesItsPageWithTheRegionScript() throws Exception {
        server = TestSupport.serve(Map.of(
                "/satellite/intl?region=d&type=irnws&date=",
                "<html><head><script language=\"javascript\">var frames = [\"d1.jpg\"];</script></head></html>",
                "/satellite/intl?region=d&type=irbw&date=",
                "<html><head><script language=\"javascript\">var frames = [\"bw1.jpg\"];</script></head></html>"));
        Bundle extras = title(R.string.eu_asia);
        extras.putString("SATREGION", "d");
        extras.putBoolean("COLOR", true);
        AVSatelliteView view = Robolectric.buildActivity(AVSatelliteView.class,
                intent(AVSatelliteView.class, extras)).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.eu_asia), view.getTitle().toString());
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        // The rebuilt page keeps the fetched frames script and follows it with a body holding the
        // radarprods div. It is loaded with aviationweather.gov as its base URL.
        ShadowWebView.LoadDataWithBaseURL page = web(view).getLastLoadDataWithBaseURL();
        assertEquals("https://aviationweather.gov/", page.baseUrl);
        assertTrue(page.data.contains("var frames = [\"d1.jpg\"];</script></head><body><div id=\"radarprods\">"));
        assertTrue(page.data.startsWith("<!DOCTYPE html>"));

        // the menu's grayscale item fetches the region's black-and-white page
        assertTrue(view.onOptionsItemSelected(new RoboMenuItem(R.id.grayscale)));
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL().data.contains("bw1.jpg"));
    }

    /**
     * Without COLOR the irbw page is requested. Its head has no frames script, so the screen shows
     * its unavailable text instead.
     */
    @Test
    public void avSatelliteViewShowsTheUnavailableTextForARegionPageWithoutItsScript() throws Exception {
        server = TestSupport.serve(Map.of("/satellite/intl?region=d&type=irbw&date=", "<html><head><title>d</title></head></html>"));
        Bundle extras = title(R.string.eu_asia);
        extras.putString("SATREGION", "d");
        AVSatelliteView view = Robolectric.buildActivity(AVSatelliteView.class,
                intent(AVSatelliteView.class, extras)).setup().get();
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(view).getLastLoadDataWithBaseURL().data.contains("The Satellite view is currently unavailable."));
    }

    /**
     * With a URL extra, no region page is fetched. The asset loop page is loaded, and once it
     * finishes the URL is passed to loadImages through a javascript: URL.
     */
    @Test
    public void avSatelliteViewWithAUrlLoopsItInItsAssetPage() throws Exception {
        Bundle extras = title(R.string.global);
        extras.putString("URL", "https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_global");
        AVSatelliteView view = Robolectric.buildActivity(AVSatelliteView.class,
                intent(AVSatelliteView.class, extras)).setup().get();
        assertEquals("file:///android_asset/avsatloop.html", web(view).getLastLoadedUrl());
        // Opening the asset proves the file ships in the assets, and the stream is closed at once.
        view.getAssets().open("avsatloop.html").close();
        pageFinished(view);
        assertEquals("javascript:loadImages('https://www.cpc.ncep.noaa.gov/products/international/irloop/24hr/ir_global');",
                web(view).getLastLoadedUrl());
    }

    @Test
    public void nrlViewLoadsTheStormImageFoundInTheNrlPage() throws Exception {
        server = TestSupport.serve(Map.of("/tc-bin/tc_home2.cgi?STORM=WP012026",
                "<html><body><img src=\"/atcf_web/image_archives/wp012026/ir.gif\"></body></html>"));
        Bundle extras = new Bundle();
        extras.putString("URL", "https://www.nrlmry.navy.mil/tc-bin/tc_home2.cgi?STORM=WP012026");
        // TITLE is a plain string here, and it becomes the screen's title unchanged.
        extras.putString("TITLE", "ONE");
        NRLView view = Robolectric.buildActivity(NRLView.class, intent(NRLView.class, extras)).setup().get();
        assertEquals("ONE", view.getTitle().toString());
        pageFinished(view);
        TestSupport.await(() -> web(view).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:loadradar('https://www.nrlmry.navy.mil/atcf_web/image_archives/wp012026/ir.gif');",
                web(view).getLastLoadedUrl());
    }

    /**
     * A page with no img tag must end in the unavailable message rather than a loadradar call.
     */
    @Test
    public void nrlViewWarnsWhenThePageHasNoStormImage() throws Exception {
        server = TestSupport.serve(Map.of("/tc-bin/tc_home2.cgi?STORM=WP012026", "<html><body>no storm</body></html>"));
        Bundle extras = new Bundle();
        extras.putString("URL", "https://www.nrlmry.navy.mil/tc-bin/tc_home2.cgi?STORM=WP012026");
        NRLView view = Robolectric.buildActivity(NRLView.class, intent(NRLView.class, extras)).setup().get();
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(view).getLastLoadDataWithBaseURL().data.contains("currently unavailable"));
    }

    /**
     * With HIMAWARININE set, the h1 and everything after the form are dropped, and a script
     * defining adjustimage follows the form. So
     * "<p>nav</p><h1>…</h1><form…>…</form><div>footer</div>" keeps only nav and the form.
     */
    @Test
    public void himawariNineViewShowsTheTrimmedPage() throws Exception {
        server = TestSupport.serve(Map.of("/himawari/fulldisk.php",
                "<html><body><p>nav</p><h1>Himawari-9</h1><form id=\"f\"><div id=\"jsaniContainer\"></div></form><div>footer</div></body></html>"));
        Bundle extras = new Bundle();
        extras.putString("URL", "https://www.star.nesdis.noaa.gov/himawari/fulldisk.php");
        extras.putBoolean("HIMAWARININE", true);
        HimawariView view = Robolectric.buildActivity(HimawariView.class, intent(HimawariView.class, extras)).setup().get();
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL page = web(view).getLastLoadDataWithBaseURL();
        assertEquals("https://www.star.nesdis.noaa.gov/himawari/fulldisk.php", page.baseUrl);
        assertTrue(page.data.startsWith("<html><body><p>nav</p><form id=\"f\"><div id=\"jsaniContainer\"></div></form><script>function adjustimage(){"));
        assertFalse(page.data.contains("Himawari-9"));
        assertFalse(page.data.contains("footer"));
    }

    /**
     * Without HIMAWARININE, the served page must end with a script whose last statement removes
     * warnelement.
     */
    @Test
    public void himawariEightViewGetsTheDisclaimerRemover() throws Exception {
        server = TestSupport.serve(Map.of("/himawari/fulldisk.php", "<html><body><div id=\"experimentalProductDisclaimer\"></div></body></html>"));
        Bundle extras = new Bundle();
        extras.putString("URL", "https://www.star.nesdis.noaa.gov/himawari/fulldisk.php");
        HimawariView view = Robolectric.buildActivity(HimawariView.class, intent(HimawariView.class, extras)).setup().get();
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(view).getLastLoadDataWithBaseURL().data.endsWith("warnelement.remove();}</script></body></html>"));
    }

    @Test
    public void himawariViewShowsTheUnavailableTextForAnHttpError() throws Exception {
        // An empty map serves no path, so the page request fails and the screen falls back to its
        // unavailable text.
        server = TestSupport.serve(Map.of());
        Bundle extras = new Bundle();
        extras.putString("URL", "https://www.star.nesdis.noaa.gov/himawari/fulldisk.php");
        HimawariView view = Robolectric.buildActivity(HimawariView.class, intent(HimawariView.class, extras)).setup().get();
        TestSupport.await(() -> web(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(view).getLastLoadDataWithBaseURL().data.contains("The Satellite view is currently unavailable."));
    }

    @Test
    public void privacyPolicyViewShowsTheDarkPolicyInDarkMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so DARK is stored before the activity reads it during
        // setup.
        app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putBoolean("DARK", true).commit();
        PrivacyPolicyView view = Robolectric.buildActivity(PrivacyPolicyView.class).setup().get();
        assertEquals("file:///android_asset/privacy_dark.html", web(view).getLastLoadedUrl());
        view.getAssets().open("privacy_dark.html").close();
    }

    /**
     * The manager observes a bare LifecycleRegistry. Moving it straight to STARTED dispatches
     * ON_CREATE then ON_START synchronously, so the preference can be read right afterwards.
     */
    @Test
    public void appOpenManagerPinsTheOpenCounterThroughItsGeneratedAdapter() {
        NOAANowApp app = NOAANowApp.getInstance();
        app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putInt("TIMESOPENED", 9).commit();
        AppOpenManager manager = new AppOpenManager(app);
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        owner.getLifecycle().addObserver(manager);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        // Starting from a stored count of 9, the counter must end at 4.
        assertEquals(4, app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getInt("TIMESOPENED", 0));
    }
}
