/*
 * Drives the three map layers from their list rows through MapView to the JavaScript call the map
 * page receives. Each test serves canned responses keyed by request path through
 * TestSupport.serve, and fromRow or fromTitleRow finds the row by its text and captures the intent
 * it starts. startMap saves a map centre and builds MapView, and drawCall then acts as the page:
 * it reports the DOM ready, answers createMap and waits for the drawing call, whose JSON argument
 * is parsed and checked feature by feature. The failure tests instead wait for the warning dialog.
 * The server field lets stopServer shut down whatever a test started.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The map's three layers, each started from its row, end in the page's drawing call; the test plays the page.
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {

    /**
     * Three placemarks in two folders. The first has both a name and a Snippet, a moored-buoy
     * icon, and lon,lat,alt coordinates. The second has no name, an oil-rig icon, and
     * hemisphere-lettered coordinates with a space after the comma. The ship in the Ships folder
     * has no Style, and its coordinates are lettered E and S.
     */
    private static final String NDBC_KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>NDBC</name><Folder><name>Stations</name>"
            + "<Folder><name>NDBC</name>"
            + "<Placemark><name>41001</name><Snippet>Station 41001</Snippet><description><![CDATA[<b>Wind</b> 10 kt]]></description>"
            + "<Style><IconStyle><Icon><href>https://www.ndbc.noaa.gov/images/maps/markers/mooredbuoy.png</href></Icon></IconStyle></Style>"
            + "<Point><coordinates>-72.7,34.7,0</coordinates></Point></Placemark>"
            + "<Placemark><Snippet>Platform X</Snippet><description>Oil platform</description>"
            + "<Style><IconStyle><Icon><href>https://www.ndbc.noaa.gov/images/maps/markers/oilrig.png</href></Icon></IconStyle></Style>"
            + "<Point><coordinates>90.5W, 28.2N</coordinates></Point></Placemark></Folder>"
            + "<Folder><name>Ships</name><Placemark><Snippet>Ship ABC</Snippet><description>Ship report</description>"
            + "<Point><coordinates>150.25E,10.5S</coordinates></Point></Placemark></Folder>"
            + "</Folder></Document></kml>";

    /**
     * Three readings. The usv one is expected to be dropped. The upper-case "CPM" one is kept, and
     * it has a null location_name and no device_id. The first carries markup in its location name
     * and a two-decimal value, which the test expects to see escaped and rounded.
     */
    private static final String SAFECAST_JSON = "["
            + "{\"latitude\":37.42,\"longitude\":141.03,\"value\":35.26,\"unit\":\"cpm\",\"captured_at\":\"2026-12-16T10:00:00.000Z\","
            + "\"location_name\":\"Okuma <east>\",\"device_id\":17},"
            + "{\"latitude\":35.6,\"longitude\":139.7,\"value\":0.1,\"unit\":\"usv\",\"captured_at\":\"2026-12-16T11:00:00.000Z\"},"
            + "{\"latitude\":-33.9,\"longitude\":151.2,\"value\":12,\"unit\":\"CPM\",\"captured_at\":\"2026-12-16T12:00:00.000Z\","
            + "\"location_name\":null}]";

    /**
     * Both polygons share the #wet style. The first ring has altitudes and surrounding newlines
     * and spaces, while the second is bare lon,lat pairs. The test expects the same coordinate
     * output from both forms.
     */
    private static final String HAZARD_KML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>WET_WK2</name>"
            + "<Style id=\"wet\"><LineStyle><color>ff000000</color></LineStyle><PolyStyle><color>80ff0000</color></PolyStyle></Style>"
            + "<Folder><Placemark><name>Above normal</name><styleUrl>#wet</styleUrl><Polygon><outerBoundaryIs><LinearRing><coordinates>\n"
            + "  -80.5,10.0,0 -70.0,10.0,0 -70.0,20.0,0 -80.5,10.0,0\n"
            + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
            + "<Placemark><styleUrl>#wet</styleUrl><Polygon><outerBoundaryIs><LinearRing><coordinates>"
            + "150.0,-10.0 160.0,-10.0 155.0,-5.0 150.0,-10.0"
            + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Folder></Document></kml>";

    /**
     * Set only by tests that keep their server running, and read in stopServer after each test.
     */
    private MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // JUnit builds a fresh instance for every test, so this stays null in tests that never
        // assign it, such as kmlListRowsChooseEachWeeksFiles.
        if (server != null) server.shutdown();
    }

    @Test
    public void ndbcRowDrawsTheBuoysFromTheKml() throws Exception {
        // The key includes the query string, so the app's request must carry sort=owner to receive
        // this body.
        server = TestSupport.serve(Map.of("/kml/marineobs_as_kml.php?sort=owner", NDBC_KML));
        // The ocean list is reached by clicking its TitleView row, so it receives the extras
        // TitleView actually sends.
        Activity oceanList = Robolectric.buildActivity(OceanConditionsList.class, fromTitleRow(R.string.ocean_conds)).setup().get();
        Intent intent = fromRow(oceanList, R.string.ndbc);
        assertEquals(TitleView.kDataBuoy, intent.getIntExtra("LAYERTYPE", 0));
        assertEquals(oceanList.getString(R.string.ndbc), intent.getStringExtra("TITLE"));

        MapView map = startMap(intent);
        assertEquals(oceanList.getString(R.string.ndbc), map.getTitle().toString());
        // The call has the form addFeaturesToMap(<GeoJSON object>,'<attribution>'). Cutting off
        // the prefix and the attribution suffix leaves just the object to parse.
        String js = drawCall(map, "javascript:addFeaturesToMap(");
        String suffix = ",'Marine data from NDBC')";
        assertTrue(js, js.endsWith(suffix));
        JSONArray features = new JSONObject(js.substring("javascript:addFeaturesToMap(".length(), js.length() - suffix.length()))
                .getJSONArray("features");
        // Both NDBC-folder placemarks plus the ship from the Ships folder: folder nesting does not
        // drop any placemark.
        assertEquals(3, features.length());

        // GeoJSON order is longitude first, and the trailing altitude 0 is not kept.
        assertPoint(features.getJSONObject(0), -72.7, 34.7);
        JSONObject buoy = features.getJSONObject(0).getJSONObject("properties");
        // The title comes from the Snippet, not from the name "41001", and the CDATA description
        // is passed on as HTML.
        assertEquals("Station 41001", buoy.getString("title"));
        assertEquals("<b>Wind</b> 10 kt", buoy.getString("description"));
        // The remote mooredbuoy.png href is expected to map to the local asset buoy.png, both as
        // icon and as iconUrl.
        assertEquals("buoy.png", buoy.getString("icon"));
        assertEquals("buoy.png", buoy.getString("iconUrl"));

        // "90.5W, 28.2N" becomes -90.5, 28.2: W negates the longitude and the space after the
        // comma is tolerated.
        assertPoint(features.getJSONObject(1), -90.5, 28.2);
        assertEquals("oilrig.png", features.getJSONObject(1).getJSONObject("properties").getString("icon"));

        // "150.25E,10.5S" becomes 150.25, -10.5: S negates the latitude and E keeps the longitude
        // positive.
        assertPoint(features.getJSONObject(2), 150.25, -10.5);
        JSONObject ship = features.getJSONObject(2).getJSONObject("properties");
        assertEquals("Ship ABC", ship.getString("title"));
        // With no Style of its own, the ship gets the default marker reddot.png.
        assertEquals("reddot.png", ship.getString("icon"));
        for (String icon : new String[] {"buoy.png", "oilrig.png", "reddot.png"}) {
            // AssetManager.open throws IOException for a missing file, so this fails if any
            // expected marker is absent from the assets.
            map.getAssets().open(icon).close();   // map.html loads the marker from beside itself
        }
    }

    @Test
    public void radiationRowDrawsTheCpmReadings() throws Exception {
        // The expected query is yesterday's date as yyyy-MM-dd followed by " 00:00" URL-encoded,
        // with %20 for the space and %3A for the colon. It must match the app's request exactly to
        // be served.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String path = "/measurements.json?captured_after="
                + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime()) + "%2000%3A00";
        server = TestSupport.serve(Map.of(path, SAFECAST_JSON));
        Intent intent = fromTitleRow(R.string.radiation);
        assertEquals(TitleView.kRadiation, intent.getIntExtra("LAYERTYPE", 0));

        MapView map = startMap(intent);
        String js = drawCall(map, "javascript:addFeaturesToMap(");
        String suffix = ",'Radiation data from SafeCast')";
        assertTrue(js, js.endsWith(suffix));
        // takeRequest returns the first recorded request. Its X-Host header is expected to name
        // the SafeCast API host.
        assertEquals("api.safecast.org", server.takeRequest().getHeader("X-Host"));
        JSONArray features = new JSONObject(js.substring("javascript:addFeaturesToMap(".length(), js.length() - suffix.length()))
                .getJSONArray("features");
        assertEquals(2, features.length());   // the usv reading is left out

        // The first reading keeps its order and becomes lon 141.03, lat 37.42.
        assertPoint(features.getJSONObject(0), 141.03, 37.42);
        JSONObject first = features.getJSONObject(0).getJSONObject("properties");
        assertEquals("radiation.png", first.getString("iconUrl"));
        map.getAssets().open("radiation.png").close();
        assertEquals("Radiation Reading", first.getString("title"));
        String description = first.getString("description");
        // The value 35.26 is shown rounded to one decimal, 35.3, followed by the unit.
        assertTrue(description, description.startsWith("<strong>Value:</strong> 35.3 cpm<br>"));
        // The angle brackets in "Okuma <east>" are expected as HTML entities, so the name cannot
        // inject markup into the popup.
        assertTrue(description, description.contains("<strong>Location:</strong> Okuma &lt;east&gt;<br>"));
        assertTrue(description, description.endsWith("<strong>Device ID:</strong> 17"));

        // The "CPM" reading survives, so the unit is expected to match without regard to case.
        assertPoint(features.getJSONObject(1), 151.2, -33.9);
        String second = features.getJSONObject(1).getJSONObject("properties").getString("description");
        assertFalse(second, second.contains("Location"));
        // A null location_name leaves out the Location line entirely, and a missing device_id is
        // shown as -1.
        assertTrue(second, second.endsWith("<strong>Device ID:</strong> -1"));
    }

    @Test
    public void globalTropicsWeekTwoRowDrawsTheHazardPolygons() throws Exception {
        // Row 8 of the KML list is expected to request this WET week-2 file.
        server = TestSupport.serve(Map.of("/products/precip/CWlink/ghazards/KMZs/WET_WK2.kml", HAZARD_KML));
        Activity kmlList = Robolectric.buildActivity(KMLListView.class, fromTitleRow(R.string.global_tropics)).setup().get();
        TestSupport.click(kmlList.findViewById(R.id.list), 8);   // week 2, upper_precip
        Intent intent = shadowOf(kmlList).getNextStartedActivity();
        assertEquals(TitleView.kKML, intent.getIntExtra("LAYERTYPE", 0));

        MapView map = startMap(intent);
        // drawPolygons takes two quoted JSON strings followed by 'NOAA'. Wrapping the middle in [
        // ] parses them as a JSON array of two strings, each of which is then parsed again.
        String js = drawCall(map, "javascript:drawPolygons(");
        assertTrue(js, js.endsWith(",'NOAA')"));
        JSONArray args = new JSONArray("[" + js.substring("javascript:drawPolygons(".length(), js.length() - ",'NOAA')".length()) + "]");

        JSONArray features = new JSONObject(args.getString(0)).getJSONArray("features");
        assertEquals(2, features.length());
        JSONObject geometry = features.getJSONObject(0).getJSONObject("geometry");
        assertEquals("Polygon", geometry.getString("type"));
        // Altitudes and the surrounding whitespace are dropped. The first ring keeps its four
        // points, including the closing repeat of the first.
        assertEquals("[[[-80.5,10],[-70,10],[-70,20],[-80.5,10]]]", geometry.getJSONArray("coordinates").toString());
        assertEquals("[[[150,-10],[160,-10],[155,-5],[150,-10]]]",
                features.getJSONObject(1).getJSONObject("geometry").getJSONArray("coordinates").toString());

        JSONObject style = new JSONObject(args.getString(1));   // KML colour aabbggrr: 80ff0000 is half-opaque blue
        // Both the fill and the outline are expected to take the PolyStyle colour, even though the
        // LineStyle colour differs.
        assertEquals("#0000ff", style.getString("fillColor"));
        assertEquals("#0000ff", style.getString("color"));
        // The alpha byte 0x80 is 128, so the opacity is 128/255, about 0.502.
        assertEquals(128 / 255.0, style.getDouble("fillOpacity"), 1e-9);
    }

    @Test
    public void kmlListRowsChooseEachWeeksFiles() {
        Activity kmlList = Robolectric.buildActivity(KMLListView.class).setup().get();
        RecyclerView list = kmlList.findViewById(R.id.list);
        String[] files = {"TC", "WET", "DRY", "WARM", "COLD"};
        for (int i = 0; i < files.length; i++) {
            TestSupport.click(list, 1 + i);
            assertTrue(shadowOf(kmlList).getNextStartedActivity().getStringExtra("URL").endsWith("/" + files[i] + "_WK1.kml"));
            TestSupport.click(list, 7 + i);
            Intent week2 = shadowOf(kmlList).getNextStartedActivity();
            assertTrue(week2.getStringExtra("URL"), week2.getStringExtra("URL").endsWith("/" + files[i] + "_WK2.kml"));
        }
    }

    @Test
    public void badHazardDocumentShowsTheWarning() throws Exception {
        // A truncated document with unclosed elements, so KML parsing fails.
        server = TestSupport.serve(Map.of("/bad.kml", "<kml><Document>"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapView.class)
                .putExtra("TITLE", "Hazards").putExtra("LAYERTYPE", TitleView.kKML).putExtra("URL", "https://www.cpc.ncep.noaa.gov/bad.kml");
        assertWarning(startMap(intent));
    }

    @Test
    public void failedBuoyDownloadShowsTheWarning() throws Exception {
        TestSupport.serve(Map.of()).shutdown();   // nothing listens any more: the download fails
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapView.class)
                .putExtra("TITLE", "Data Buoys").putExtra("LAYERTYPE", TitleView.kDataBuoy);
        assertWarning(startMap(intent));
    }

    @Test
    public void buoyErrorPageShowsTheWarning() throws Exception {
        // A well-formed HTML error page served with the KML path: it downloads fine but holds no
        // placemarks, and it still must end in the warning.
        server = TestSupport.serve(Map.of("/kml/marineobs_as_kml.php?sort=owner", "<html><body>Service unavailable</body></html>"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapView.class)
                .putExtra("TITLE", "Data Buoys").putExtra("LAYERTYPE", TitleView.kDataBuoy);
        assertWarning(startMap(intent));
    }

    // The intent the TitleView row `titleId` starts.
    private static Intent fromTitleRow(int titleId) {
        return fromRow(Robolectric.buildActivity(TitleView.class).setup().get(), titleId);
    }

    /**
     * Finds the row by its displayed text rather than a fixed position, so reordering rows does
     * not break the tests. The first assert reports the actual row texts when the title is
     * missing.
     */
    private static Intent fromRow(Activity activity, int titleId) {
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = TestSupport.rows(list);
        int position = rows.indexOf(activity.getString(titleId));
        assertTrue(rows.toString(), position >= 0);
        assertTrue(TestSupport.click(list, position));
        // Returns the intent the click started, which Robolectric records instead of launching.
        return shadowOf(activity).getNextStartedActivity();
    }

    // MapView started with a saved position, as TitleView saves it.
    private static MapView startMap(Intent intent) {
        // commit() writes synchronously, so MapView reads these values when it is created. They
        // come back as createMap(-95.5, 30.25), longitude first.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit()
                .putFloat("LATITUDE", 30.25f).putFloat("LONGITUDE", -95.5f).commit();
        return Robolectric.buildActivity(MapView.class, intent).setup().get();
    }

    // Plays map.html: loaded, calls Android.onDomReady(), answers createMap with "MapReady"; returns the drawing call.
    private static String drawCall(MapView map, String prefix) throws Exception {
        // Reads MapView's webView field directly, because Robolectric's WebView runs no page
        // script.
        ShadowWebView web = shadowOf(map.webView);
        assertEquals("file:///android_asset/map.html", web.getLastLoadedUrl());
        // Fails if map.html is missing from the assets, since the page only exists here as a
        // loaded URL.
        map.getAssets().open("map.html").close();
        ((MapJsInterface) web.getJavascriptInterface("Android")).onDomReady();
        // Runs work posted to the main looper, which is where createMap is evaluated.
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript:createMap(-95.5, 30.25)", web.getLastEvaluatedJavascript());
        // evaluateJavascript callbacks receive the result JSON-encoded, hence the quotes around
        // MapReady.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"MapReady\"");
        // The drawing call only follows a background download, so the test polls until the last
        // evaluated script has the expected prefix.
        TestSupport.await(() -> web.getLastEvaluatedJavascript().startsWith(prefix));
        return web.getLastEvaluatedJavascript();
    }

    /**
     * Checks a GeoJSON Point in lon, lat order, to within 1e-9.
     */
    private static void assertPoint(JSONObject feature, double lon, double lat) throws Exception {
        JSONObject geometry = feature.getJSONObject("geometry");
        assertEquals("Point", geometry.getString("type"));
        assertEquals(lon, geometry.getJSONArray("coordinates").getDouble(0), 1e-9);
        assertEquals(lat, geometry.getJSONArray("coordinates").getDouble(1), 1e-9);
    }

    private static void assertWarning(MapView map) throws Exception {
        // The warning appears only after the background load fails, so the test polls for any
        // dialog before checking its message.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(map.getString(R.string.feedview_no_items), shadowOf(dialog).getMessage().toString());
    }
}
