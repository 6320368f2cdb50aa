/*
 * Opens the ocean, space weather, western Pacific, forecast chart and UV screens by clicking their
 * rows, starting from TitleView. open clicks a row and builds whichever activity the started
 * intent names. finishPage fires onPageFinished so the screen issues its javascript: call, and
 * assertAsset checks that the called functions exist in the asset page. menu and the pause/play
 * asserts rebuild the options menu to read its current state. Space weather rows need a Play Store
 * that playStorePresent registers, and tearDown restores the locale and stops any server.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The ocean, space weather, western Pacific, forecast chart and UV jobs, each from its TitleView row.
@RunWith(RobolectricTestRunner.class)
public class OceanSpaceJobsTest {
    /**
     * The base that relative frame and image URLs from the space weather service are expected to
     * be joined to.
     */
    private static final String SWPC = "https://services.swpc.noaa.gov";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Saved so tearDown can restore it after forecastChartLoadsTheSpanishChartsInSpanish changes
     * the default.
     */
    private final Locale locale = Locale.getDefault();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        if (server != null) server.shutdown();
    }

    // Clicks `position` in the screen's list and starts the screen the click asks for.
    private static Activity open(Activity from, int position) {
        RecyclerView list = from.findViewById(R.id.list);
        assertTrue(TestSupport.click(list, position));
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Loads the class the intent names, so any kind of screen can be built without a
            // switch in the test.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so that an unknown component fails the test with its
            // cause attached.
            throw new AssertionError(e);
        }
    }

    private Activity openRow(Activity from, int titleId) {
        // Finds the row by its displayed title, so it follows the app's current row order.
        return open(from, TestSupport.rows(from.findViewById(R.id.list)).indexOf(app.getString(titleId)));
    }

    private static Activity title() {
        return Robolectric.buildActivity(TitleView.class).setup().get();
    }

    // Google Play is installed: it answers market:// links, as TitleView.hasGooglePlayMarket asks.
    private void playStorePresent() {
        ResolveInfo play = new ResolveInfo();
        play.activityInfo = new ActivityInfo();
        play.activityInfo.packageName = "com.android.vending";
        play.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=foo")), play);
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    // The page loaded from the assets has finished loading: the screen now calls into its JavaScript.
    private static String finishPage(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        // Robolectric's WebView never finishes loading on its own, so the client's onPageFinished
        // is called directly. The screen answers by loading a javascript: URL, which is returned
        // here.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        return shadowOf(webView).getLastLoadedUrl();
    }

    // The asset page exists in the APK and defines the function the screen calls.
    private void assertAsset(String url, String... functions) throws Exception {
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream in = app.getAssets().open(url.substring(prefix.length()))) {
            // The asset is read whole so that a plain text search can find each function
            // definition.
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (String function : functions) {
                // The match is the literal text "function name(", so a function defined any other
                // way would not count.
                assertTrue(function, page.contains("function " + function + "("));
            }
        }
    }

    private static Menu menu(Activity activity) {
        // A PopupMenu supplies a real Menu to inflate into. onPrepareOptionsMenu then sets the
        // current pause/play visibility.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.webview)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    // Pause sends toggleLoop() and swaps the pause icon for play.
    private static void assertPausePlay(Activity activity) {
        assertTrue(menu(activity).findItem(R.id.pause).isVisible());
        shadowOf(activity).clickMenuItem(R.id.pause);
        assertEquals("javascript:toggleLoop();", web(activity).getLastLoadedUrl());
        Menu menu = menu(activity);
        assertFalse(menu.findItem(R.id.pause).isVisible());
        assertTrue(menu.findItem(R.id.play).isVisible());
    }

    private static void assertNoPausePlay(Activity activity) {
        Menu menu = menu(activity);
        // A screen without these items passes as well as one that hides them.
        assertTrue(menu.findItem(R.id.pause) == null || !menu.findItem(R.id.pause).isVisible());
        assertTrue(menu.findItem(R.id.play) == null || !menu.findItem(R.id.play).isVisible());
    }

    @Test
    public void oceanAnimatedChartLoopsItsForecastHours() throws Exception {
        Activity list = openRow(title(), R.string.ocean_conds);
        // Row 8 is expected to be the Pacific entry, so that row 10 falls in the Pacific section.
        assertEquals(app.getString(R.string.pac_ocean), TestSupport.rows(list.findViewById(R.id.list)).get(8));
        Activity chart = open(list, 10); // Pacific 500 mb
        assertEquals(app.getString(R.string.five_mb), chart.getTitle().toString());
        assertAsset(web(chart).getLastLoadedUrl(), "loadforecastloop", "toggleLoop");
        // The forecast URL prefix and file suffix are passed separately, so the page can vary the
        // forecast hour between them.
        assertEquals("javascript:loadforecastloop('https://ocean.weather.gov/shtml/P_','hr500.gif');", finishPage(chart));
        assertPausePlay(chart);
    }

    @Test
    public void oceanStaticChartAndSeaTemperatureShowTheirImage() throws Exception {
        Activity list = openRow(title(), R.string.ocean_conds);
        Activity chart = open(list, 7); // Atlantic surface analysis
        assertAsset(web(chart).getLastLoadedUrl(), "loadradar");
        assertEquals("javascript:loadradar('https://ocean.weather.gov/A_sfc_full_ocean_color.png');", finishPage(chart));
        assertNoPausePlay(chart);

        // Sea temperature opens OceanTempView, which loads inline HTML through loadDataWithBaseURL
        // instead of an asset page.
        Activity temperature = open(list, 0);
        assertEquals(OceanTempView.class, temperature.getClass());
        assertTrue(web(temperature).getLastLoadDataWithBaseURL().data.contains("src=\"https://psl.noaa.gov/map/images/sst/sst.daily.gif\""));
    }

    private Activity spaceList() {
        playStorePresent();
        return openRow(title(), R.string.space_weather);
    }

    @Test
    public void spaceAnimationLoadsTheFramesOfTheJsonList() throws Exception {
        // Three relative frame URLs, each expected to be prefixed with SWPC.
        server = TestSupport.serve(Map.of("/products/animations/lasco-c3.json",
                "[{\"url\":\"/images/a.jpg\"},{\"url\":\"/images/b.jpg\"},{\"url\":\"/images/c.jpg\"}]"));
        Activity space = openRow(spaceList(), R.string.lasco);
        assertEquals(app.getString(R.string.lasco), space.getTitle().toString());
        assertAsset(web(space).getLastLoadedUrl(), "loadImages", "toggleLoop");
        finishPage(space);
        String expected = "javascript:loadImages(['" + SWPC + "/images/a.jpg','" + SWPC + "/images/b.jpg','"
                + SWPC + "/images/c.jpg']);";
        // The frame list is fetched in the background after the page finishes, so the test polls
        // for the loadImages call.
        TestSupport.await(() -> expected.equals(web(space).getLastLoadedUrl()));
        assertPausePlay(space);
    }

    @Test
    public void longSpaceListKeepsEverySecondFrameAndClosesTheArray() throws Exception {
        // Builds 51 frames, /f0.png through /f50.png.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 51; i++) {
            json.append(i == 0 ? "" : ",").append("{\"url\":\"/f").append(i).append(".png\"}");
        }
        server = TestSupport.serve(Map.of("/products/animations/enlil.json", json.append("]").toString()));
        Activity space = openRow(spaceList(), R.string.wsa);
        finishPage(space);
        TestSupport.await(() -> web(space).getLastLoadedUrl().startsWith("javascript:loadImages("));
        String call = web(space).getLastLoadedUrl();
        // Keeping every second frame gives f0, f2 and so on up to f50, which is 26 entries. The
        // call has 25 commas, so splitting it yields 26 pieces.
        assertEquals(26, call.split(",").length);
        assertTrue(call, call.startsWith("javascript:loadImages(['" + SWPC + "/f0.png','" + SWPC + "/f2.png',"));
        // f50 is kept as the last frame and followed by the closing "]);", so the array is closed
        // even when frames are skipped.
        assertTrue(call, call.endsWith(",'" + SWPC + "/f50.png']);"));
    }

    @Test
    public void spaceAnimationShowsUnavailableWhenTheListRequestFails() throws Exception {
        server = TestSupport.serve(Map.of());
        // The server is stopped before the screen starts, so the frame list request fails.
        server.shutdown();
        Activity space = openRow(spaceList(), R.string.aurora);
        finishPage(space);
        TestSupport.await(() -> web(space).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(space).getLastLoadDataWithBaseURL().data.contains("The image is currently unavailable."));
    }

    @Test
    public void spaceOverviewShowsItsImageAboveTheForecastText() throws Exception {
        // The overview combines an image with the forecast text in a pre block, styled with a
        // monospace font from the assets.
        server = TestSupport.serve(Map.of("/text/3-day-forecast.txt", "Kp index 3.67"));
        Activity space = openRow(spaceList(), R.string.outlook);
        TestSupport.await(() -> web(space).getLastLoadDataWithBaseURL() != null);
        String page = web(space).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<img src=\"" + SWPC + "/images/swx-overview-large.gif\""));
        assertTrue(page, page.contains("<pre>Kp index 3.67</pre>"));
        assertTrue(page, page.contains("file:///android_asset/VeraMono-Bold.ttf"));
        assertNoPausePlay(space);
    }

    @Test
    public void spaceStaticProductIsHandedToThePage() throws Exception {
        // A static product needs no server: its image URL is handed straight to the asset page's
        // loadspaceweather.
        Activity space = openRow(spaceList(), R.string.radio_flux);
        assertAsset(web(space).getLastLoadedUrl(), "loadspaceweather");
        assertEquals("javascript:loadspaceweather('" + SWPC + "/images/solar-cycle-10-cm-radio-flux.gif');",
                finishPage(space));
        assertNoPausePlay(space);
    }

    @Test
    public void spaceTrialHidesTheRowAfterThreeOpenings() {
        playStorePresent();
        Activity title = title();
        RecyclerView list = title.findViewById(R.id.list);
        int row = TestSupport.rows(list).indexOf(app.getString(R.string.space_weather));
        for (int i = 1; i <= 3; i++) {
            assertTrue(TestSupport.click(list, row));
            // turning the device recreates the screen within the same opening
            Robolectric.buildActivity(SpaceListView.class, shadowOf(title).getNextStartedActivity()).setup().recreate();
            assertEquals(i, app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getInt("SPACE", 0));
        }
        // the open title screen still lists the row; the fourth tap warns and starts nothing
        assertTrue(TestSupport.click(list, row));
        assertNull(shadowOf(title).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(TestSupport.rows(title().findViewById(R.id.list)).contains(app.getString(R.string.space_weather)));
    }

    @Test
    public void westernPacificShowsTheOutlookImage() {
        Activity outlook = openRow(title(), R.string.western_pacific);
        assertEquals(app.getString(R.string.western_pacific), outlook.getTitle().toString());
        // The outlook is expected as inline HTML through loadDataWithBaseURL, not as an asset
        // page.
        ShadowWebView.LoadDataWithBaseURL page = web(outlook).getLastLoadDataWithBaseURL();
        assertNotNull(page);
        assertTrue(page.data, page.data.contains("src=\"https://www.metoc.navy.mil/jtwc/products/abpwsair.jpg\""));
    }

    @Test
    public void forecastChartLoadsTheEnglishCharts() throws Exception {
        Activity chart = openRow(title(), R.string.forecast_chart);
        assertAsset(web(chart).getLastLoadedUrl(), "loadradar", "toggleLoop");
        // The page receives the chart set identifier, not a URL.
        assertEquals("javascript:loadradar('noaad');", finishPage(chart));
        assertPausePlay(chart);
    }

    @Test
    public void forecastChartLoadsTheSpanishChartsInSpanish() {
        // Only the default locale is changed. The Spanish chart set is chosen from it, and
        // tearDown restores the previous locale.
        Locale.setDefault(new Locale("es", "MX"));
        Activity chart = openRow(title(), R.string.forecast_chart);
        assertEquals("javascript:loadradar('sp_noaad');", finishPage(chart));
    }

    @Test
    public void uvIndexShowsTheUvImage() {
        Activity uv = openRow(title(), R.string.uv_index);
        // The UV index is shown as inline HTML that references the CPC UV forecast image.
        assertTrue(web(uv).getLastLoadDataWithBaseURL().data.contains(
                "src=\"https://www.cpc.ncep.noaa.gov/products/stratosphere/uv_index/gif_files/uvi_usa_f1_wmo.gif\""));
    }
}
