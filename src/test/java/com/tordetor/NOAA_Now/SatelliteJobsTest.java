/*
 * Follows the satellite job from TitleView's satellite row through SatListView into GOESView and
 * SatelliteView, with the listings and names files provided through TestSupport.serve.
 * satelliteRow clicks through the two list screens to get the viewer intent. start builds the
 * viewer and fires onPageFinished. loadsatelliteArgs waits for the loop script and parses its
 * arguments as JSON, and popup, checkedTitle and choose drive the action-bar popup menus. Paid
 * state comes from REMOVEADS in PrefsFile: an unpaid choice must show the warning and leave the
 * server's request count at one.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The satellite job: TitleView row -> SatListView -> GOESView / SatelliteView, on listings served from this machine.
@RunWith(RobolectricTestRunner.class)
public class SatelliteJobsTest {
    /**
     * Expected prefix of every eastern-US frame URL; the band directory follows it.
     */
    private static final String EUS_CDN = "https://cdn.star.nesdis.noaa.gov/GOES19/ABI/SECTOR/EUS/";
    /**
     * Base of the northeastern-Atlantic names-file loop. Its img/ folder is expected in the base
     * URL passed to the page.
     */
    private static final String NEATL = "https://www.ssd.noaa.gov/eumet/neatl/";

    private final Context app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    // ---- GOESView ----

    @Test
    public void usEastRowLoopsTheNewestFramesOfTheCdnListing() throws Exception {
        // Sixteen frames are listed oldest first. The loop must end on frame 15, leave out frame 0
        // and skip every 500x500 twin.
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/GOES19/ABI/SECTOR/EUS/14/", listing("14", 16));
        server = TestSupport.serve(bodies);

        WebView web = start(GOESView.class, satelliteRow(R.string.us_east));
        JSONArray frames = loadsatelliteArgs(web).getJSONArray(0);

        // frame("14", 15) is 20253511200 + 15 = 20253511215_GOES19-ABI-EUS-14-1000x1000.jpg.
        String newest = EUS_CDN + "14/" + frame("14", 15);
        assertEquals(newest, frames.getString(frames.length() - 1));
        String all = frames.toString();
        assertFalse(all, all.contains(frame("14", 0)));
        assertFalse(all, all.contains("500x500"));
        for (int i = 0; i < frames.length(); i++) {
            assertTrue(frames.getString(i), frames.getString(i).startsWith(EUS_CDN + "14/"));
        }
    }

    @Test
    public void shortCdnListingFallsBackToTheLegacyPageOfTheSameSatellite() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        // Only three frames are listed, so the screen is expected to request the legacy sector
        // page with length=12. That page's single-quoted array with a trailing comma yields two
        // URLs.
        bodies.put("/GOES19/ABI/SECTOR/EUS/14/", listing("14", 3));
        bodies.put("/GOES/sector_band.php?sat=G19&sector=eus&band=14&length=12",
                "<script>\nvar animationImages = [\n\t'https://cdn.star.nesdis.noaa.gov/a.jpg',\n"
                        + "\t'https://cdn.star.nesdis.noaa.gov/b.jpg',\n];\n</script>");
        server = TestSupport.serve(bodies);

        WebView web = start(GOESView.class, satelliteRow(R.string.us_east));

        // Removing the escaped slashes lets the expected JSON be written plainly.
        assertEquals("[[\"https://cdn.star.nesdis.noaa.gov/a.jpg\",\"https://cdn.star.nesdis.noaa.gov/b.jpg\"]]",
                loadsatelliteArgs(web).toString().replace("\\/", "/"));
    }

    @Test
    public void goesBandChoiceWithoutPurchaseWarnsAndChangesNothing() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/GOES19/ABI/SECTOR/EUS/14/", listing("14", 16));
        server = TestSupport.serve(bodies);
        WebView web = start(GOESView.class, satelliteRow(R.string.us_east));
        loadsatelliteArgs(web);
        Activity goes = (Activity) web.getContext();

        ListView popup = popup(goes, R.id.goes_popup_trigger);
        // Band 14 is checked before any choice is made, matching the listing that was loaded.
        assertEquals(app.getString(R.string.i14), checkedTitle(popup));
        choose(popup, app.getString(R.string.i02));

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        assertEquals(app.getString(R.string.sat_no_ads_removed_warning), shadowOf(warning).getMessage().toString());
        // An unpaid choice must not store GOES_INSTR.
        assertFalse(prefs().contains("GOES_INSTR"));
        // The pause gives any reload time to reach the server. A count of 1 means only the first
        // listing was requested.
        Thread.sleep(200);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void goesBandChoiceWhenPaidIsSavedAndReloaded() throws Exception {
        prefs().edit().putBoolean("REMOVEADS", true).commit();
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/GOES19/ABI/SECTOR/EUS/14/", listing("14", 16));
        bodies.put("/GOES19/ABI/SECTOR/EUS/02/", listing("02", 16));
        server = TestSupport.serve(bodies);
        WebView web = start(GOESView.class, satelliteRow(R.string.us_east));
        loadsatelliteArgs(web);

        choose(popup((Activity) web.getContext(), R.id.goes_popup_trigger), app.getString(R.string.i02));

        // The chosen band is stored as its two-digit code, and the loop is rebuilt from the 02
        // listing.
        assertEquals("02", prefs().getString("GOES_INSTR", null));
        TestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains(frame("02", 15)));
    }

    // ---- SatelliteView ----

    @Test
    public void northeasternAtlanticRowLoopsTheLastEightNamesOfTheNamesFile() throws Exception {
        // Ten names, img/00_rb.jpg to img/90_rb.jpg, are listed. The loop must get 20_rb.jpg to
        // 90_rb.jpg, the last eight, with img/ moved into the base URL.
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/eumet/neatl/txtfiles/rb_names.txt", names("rb", 10));
        server = TestSupport.serve(bodies);

        WebView web = start(SatelliteView.class, satelliteRow(R.string.northeastern_atlantic));
        assertEquals("file:///android_asset/satloop.html", shadowOf(web).getLastLoadedUrl());
        JSONArray args = loadsatelliteArgs(web);

        assertEquals(NEATL + "img/", args.getString(0));
        JSONArray expected = new JSONArray();
        for (int i = 2; i < 10; i++) {
            expected.put(i + "0_rb.jpg");
        }
        assertEquals(expected.toString(), args.getJSONArray(1).toString());
    }

    @Test
    public void missingNamesFileShowsTheStaticPage() throws Exception {
        // An empty map serves no names file, so the page must fall back to loadstatic with the
        // region's base URL.
        server = TestSupport.serve(new HashMap<>());

        WebView web = start(SatelliteView.class, satelliteRow(R.string.northeastern_atlantic));

        // Only loadstatic is awaited here, since no loadsatellite call is expected.
        TestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("loadstatic(\"" + NEATL + "\");", shadowOf(web).getLastEvaluatedJavascript().replace("\\/", "/"));
    }

    @Test
    public void instrumentChoiceWithoutPurchaseWarnsAndChangesNothing() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/eumet/neatl/txtfiles/rb_names.txt", names("rb", 10));
        server = TestSupport.serve(bodies);
        WebView web = start(SatelliteView.class, satelliteRow(R.string.northeastern_atlantic));
        loadsatelliteArgs(web);

        choose(popup((Activity) web.getContext(), R.id.satellite_popup_trigger), app.getString(R.string.wat_vapor));

        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning);
        assertEquals(app.getString(R.string.sat_no_ads_removed_warning), shadowOf(warning).getMessage().toString());
        assertFalse(prefs().contains("SAT_INSTR"));
        Thread.sleep(200);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void paidInstrumentIsCheckedByItsWholeCodeAndAChoiceIsSavedAndReloaded() throws Exception {
        // The stored METEO_INSTR ir4 must select the indiano ir4 names file. In the popup it must
        // check unenhanced as a whole code, not by a shared prefix.
        prefs().edit().putBoolean("REMOVEADS", true).putString("METEO_INSTR", "ir4").commit();
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/eumet/indiano/txtfiles/ir4_names.txt", names("ir4", 10));
        bodies.put("/eumet/indiano/txtfiles/ir2_names.txt", names("ir2", 10));
        server = TestSupport.serve(bodies);
        WebView web = start(SatelliteView.class, satelliteRow(R.string.indian_ocean));
        assertTrue(loadsatelliteArgs(web).toString().contains("_ir4.jpg"));

        ListView popup = popup((Activity) web.getContext(), R.id.satellite_popup_trigger);
        assertEquals(app.getString(R.string.unenhanced), checkedTitle(popup));
        choose(popup, app.getString(R.string.shortwave));

        // Choosing shortwave stores ir2 and reloads from the ir2 names file.
        assertEquals("ir2", prefs().getString("METEO_INSTR", null));
        TestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("_ir2.jpg"));
    }

    @Test
    public void loopPagesInTheApkDefineWhatTheScreensCall() throws Exception {
        // Each row names an asset page and then the function signatures it must define.
        String[][] pages = {{"goesloop.html", "loadsatellite(urls)"},
                {"satloop.html", "loadsatellite(base, names)", "loadstatic(url)"},
                {"satloop_dark.html", "loadsatellite(base, names)", "loadstatic(url)"}};
        for (String[] page : pages) {
            String html = new String(app.getAssets().open(page[0]).readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 1; i < page.length; i++) {
                assertTrue(page[0] + " " + page[i], html.contains("function " + page[i]));
            }
            // Every loop page must also hold the loop image the functions fill.
            assertTrue(page[0], html.contains("<img id=\"loop\""));
        }
    }

    // ---- helpers ----

    private SharedPreferences prefs() {
        // The same file and keys the screens read REMOVEADS and the instrument choices from.
        return app.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    // A CDN file name as the STAR CDN lists it: time stamp, satellite, sector, band, resolution.
    private static String frame(String band, int i) {
        // i is added to 20253511200, so indexes 0 to 15 give stamps that rise with i. Listing
        // order is therefore oldest first.
        return (20253511200L + i) + "_GOES19-ABI-EUS-" + band + "-1000x1000.jpg";
    }

    // An Apache directory listing with `count` 1000x1000 frames (oldest first), each with a smaller twin.
    private static String listing(String band, int count) {
        // Each frame is listed as two links, the 1000x1000 file followed by its 500x500 twin.
        StringBuilder html = new StringBuilder("<html><body><pre>\n");
        for (int i = 0; i < count; i++) {
            String big = frame(band, i);
            String small = big.replace("1000x1000", "500x500");
            html.append("<a href=\"").append(big).append("\">").append(big).append("</a>\n");
            html.append("<a href=\"").append(small).append("\">").append(small).append("</a>\n");
        }
        return html.append("</pre></body></html>").toString();
    }

    // A names file of `count` images, oldest first: img/00_rb.jpg, img/10_rb.jpg, ...
    private static String names(String instrument, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // i is followed by a literal 0, so i = 9 gives img/90_rb.jpg. names("rb", 2) is
            // "img/00_rb.jpg\nimg/10_rb.jpg\n".
            text.append("img/").append(i).append("0_").append(instrument).append(".jpg\n");
        }
        return text.toString();
    }

    // From TitleView's `satellite` row into SatListView, then its row `region`: the intent that row starts.
    private Intent satelliteRow(int region) {
        // A new TitleView is built for each call, so every test starts the job from the top.
        Activity title = Robolectric.buildActivity(TitleView.class).setup().get();
        Intent toList = clickRow(title, R.string.satellite);
        assertEquals(SatListView.class.getName(), toList.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(SatListView.class, toList).setup().get();
        return clickRow(list, region);
    }

    private Intent clickRow(Activity activity, int text) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Rows are found by their localized label, so the test follows the text in the resources
        // rather than a fixed position.
        assertTrue(TestSupport.click(list, TestSupport.rows(list).indexOf(app.getString(text))));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebView start(Class<? extends Activity> screen, Intent intent) {
        // Fails early if the row opened a different screen than the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // The shadow WebView loads nothing: tell the screen its page has finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    // Waits for the page's loadsatellite call and returns its arguments (read as JavaScript reads them).
    private static JSONArray loadsatelliteArgs(WebView web) throws Exception {
        // Skips a loadsatellite(null); call and waits for one with real arguments.
        TestSupport.await(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.startsWith("loadsatellite(") && !js.equals("loadsatellite(null);");
        });
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The text between "loadsatellite(" and the last ")" is wrapped in brackets after ",]"
        // becomes "]". For example, loadsatellite("b",["x",]) becomes ["b",["x"]].
        return new JSONArray("[" + js.substring("loadsatellite(".length(), js.lastIndexOf(')')).replace(",]", "]") + "]");
    }

    // Taps the screen's action-bar trigger; returns the list of the popup menu it opens.
    private static ListView popup(Activity activity, int trigger) throws Exception {
        // The trigger view can appear only after the action-bar menu is built, so the test waits
        // for it.
        TestSupport.await(() -> activity.findViewById(trigger) != null);
        assertTrue(activity.findViewById(trigger).performClick());
        // Reads WindowManagerGlobal's private mViews list of window roots and copies it. The last
        // root is the newest window, which is the popup just opened.
        List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        ListView popup = find(roots.get(roots.size() - 1), ListView.class);
        assertNotNull(popup);
        return popup;
    }

    /**
     * Depth-first search that returns the first view of the type in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the title of the first checked item, or null if none is checked.
     */
    private static String checkedTitle(ListView popup) {
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) popup.getAdapter().getItem(i);
            if (item.isChecked()) {
                return item.getTitle().toString();
            }
        }
        return null;
    }

    /**
     * Clicks the first item with that title, then idles the main looper so that posted work runs.
     * A missing title fails the test.
     */
    private static void choose(ListView popup, String title) {
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                popup.performItemClick(null, i, popup.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }
}
