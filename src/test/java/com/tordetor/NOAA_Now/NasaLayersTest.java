/*
 * Loads NASA GIBS layers from a served WMTS capabilities document into WMSTLayerListView, then
 * filters them by typed query and by the search dialog's result, and opens one on the map page.
 * layer() builds each capabilities entry from a title, name, tile matrix set and extension, and
 * CAPABILITIES joins three of them. openLayers starts the list and waits for its adapter, which
 * also counts one use of the feature. The last test acts as map.html to check the tile template,
 * maximum zoom and attribution passed to addTileLayer.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// NASA GIBS layers: listed from the served WMTS capabilities, filtered, searched, and handed to the map page.
@RunWith(RobolectricTestRunner.class)
public class NasaLayersTest {
    /**
     * The capabilities path the list is expected to request, which is also the key
     * TestSupport.serve answers.
     */
    private static final String CAPABILITIES_PATH = "/wmts/epsg3857/best/1.0.0/WMTSCapabilities.xml";
    /**
     * %s takes the layer name and then the image extension. The brace fields stay literal, as they
     * appear in real capabilities documents.
     */
    private static final String TEMPLATE = "https://gibs.earthdata.nasa.gov/wmts/epsg3857/best/%s/default/{Time}/{TileMatrixSet}/{TileMatrix}/{TileRow}/{TileCol}.%s";

    /**
     * One WMTS Layer entry with a title, a colormap metadata link named after the layer, a daily
     * Time dimension, a single TileMatrixSetLink and a tile ResourceURL built from TEMPLATE.
     */
    private static String layer(String title, String name, String matrixSet, String ext) {
        return "<Layer><ows:Title>" + title + "</ows:Title>"
                + "<ows:Metadata xlink:href=\"https://gibs.earthdata.nasa.gov/colormaps/" + name + ".xml\"/>"
                + "<Dimension><ows:Identifier>Time</ows:Identifier><Value>2020-01-01/2026-12-01/P1D</Value></Dimension>"
                + "<TileMatrixSetLink><TileMatrixSet>" + matrixSet + "</TileMatrixSet></TileMatrixSetLink>"
                + "<ResourceURL format=\"image/" + ext + "\" resourceType=\"tile\" template=\"" + String.format(TEMPLATE, name, ext) + "\"/>"
                + "</Layer>";
    }

    /**
     * Two layers use GoogleMapsCompatible sets and one uses EPSG3413_250m. The tests expect only
     * the first two to be listed.
     */
    private static final String CAPABILITIES = "<?xml version=\"1.0\"?>"
            + "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"><Contents>"
            + layer("Sea Ice Concentration", "SeaIce", "GoogleMapsCompatible_Level7", "png")
            + layer("Arctic Sea Ice (polar)", "PolarIce", "EPSG3413_250m", "png")
            + layer("Aerosol Optical Depth", "Aerosol", "GoogleMapsCompatible_Level6", "png")
            + "</Contents></Capabilities>";

    /**
     * Builds each row's view through the adapter and reads its title TextView, so the text is the
     * same one the user would see.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return texts;
    }

    /**
     * The layers load in the background, so the adapter is null until they arrive. Each call
     * builds a new activity and so counts as one more use of the NASA feature.
     */
    private static WMSTLayerListView openLayers() throws Exception {
        Intent start = new Intent().putExtra("TITLE", "NASA Layers");
        WMSTLayerListView layers = Robolectric.buildActivity(WMSTLayerListView.class, start).setup().get();
        TestSupport.await(() -> layers.getListAdapter() != null);
        return layers;
    }

    @Test
    public void listsTheMapLayersAndFiltersThem() throws Exception {
        try (MockWebServer server = TestSupport.serve(Map.of(CAPABILITIES_PATH, CAPABILITIES))) {
            WMSTLayerListView layers = openLayers();
            ListView list = layers.getListView();
            // The EPSG3413 polar layer is left out; the other two keep their document order.
            assertEquals(List.of("Sea Ice Concentration", "Aerosol Optical Depth"), rows(list));

            // Calls the search view's listener directly. Upper-case "SEA" is expected to match
            // "Sea Ice Concentration", so the match ignores case.
            layers.onQueryTextChange("SEA");
            // The filter is applied asynchronously, so the test waits for the count to change.
            TestSupport.await(() -> list.getAdapter().getCount() == 1);
            assertEquals(List.of("Sea Ice Concentration"), rows(list));
        }
    }

    @Test
    public void clearingTheSearchShowsEveryLayerAgain() throws Exception {
        try (MockWebServer server = TestSupport.serve(Map.of(CAPABILITIES_PATH, CAPABILITIES))) {
            WMSTLayerListView layers = openLayers();
            ListView list = layers.getListView();
            layers.onQueryTextChange("SEA");
            TestSupport.await(() -> list.getAdapter().getCount() == 1);
            // An empty query restores both listed layers, not all three parsed ones.
            layers.onQueryTextChange("");
            TestSupport.await(() -> list.getAdapter().getCount() == 2);
        }
    }

    @Test
    public void aLayerWithoutATimeDimensionIsNotListedWithThePreviousLayersTime() throws Exception {
        // Strips the Dimension element from one layer. The greedy .* is safe here because that
        // string holds only one Dimension.
        String untimed = layer("Land Mask", "Land", "GoogleMapsCompatible_Level5", "png").replaceAll("<Dimension>.*</Dimension>", "");
        // Land Mask is appended after Aerosol, so a parser that carried time values over between
        // layers would list it with Aerosol's time.
        try (MockWebServer server = TestSupport.serve(Map.of(CAPABILITIES_PATH, CAPABILITIES.replace("</Contents>", untimed + "</Contents>")))) {
            assertEquals(List.of("Sea Ice Concentration", "Aerosol Optical Depth"), rows(openLayers().getListView()));
        }
    }

    @Test
    public void theNasaCounterWarnsOnEachUseWithoutASubscription() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = TestSupport.serve(Map.of(CAPABILITIES_PATH, CAPABILITIES))) {
            openLayers();
            AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("You can use this feature twice more before subscribing to remove ads.", shadowOf(first).getMessage().toString());
            openLayers();
            openLayers();
            assertEquals("This is the last time you can use this feature if you don't subscribe to remove ads.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(3, app.getSharedPreferences("PrefsFile", 0).getInt("NASA", 0));
        }
    }

    @Test
    public void theSearchDialogReturnsItsTextAndTheListIsFilteredByIt() throws Exception {
        try (MockWebServer server = TestSupport.serve(Map.of(CAPABILITIES_PATH, CAPABILITIES))) {
            WMSTLayerListView layers = openLayers();
            // The search menu item starts SearchDialog for a result rather than filtering in
            // place.
            layers.onOptionsItemSelected(new RoboMenuItem(R.id.menusearch));
            Intent ask = shadowOf(layers).getNextStartedActivityForResult().intent;
            assertEquals(SearchDialog.class.getName(), ask.getComponent().getClassName());

            SearchDialog dialog = Robolectric.buildActivity(SearchDialog.class, ask).setup().get();
            ((EditText) dialog.findViewById(R.id.searchtext)).setText("aerosol");
            dialog.findViewById(R.id.ok).performClick();
            assertTrue(dialog.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
            Intent answer = shadowOf(dialog).getResultIntent();
            assertEquals("aerosol", answer.getStringExtra("SEARCHTEXT"));

            // Delivers the dialog's result back to the list as onActivityResult would receive it.
            shadowOf(layers).receiveResult(ask, Activity.RESULT_OK, answer);
            TestSupport.await(() -> layers.getListView().getAdapter().getCount() == 1);
            // Lower-case "aerosol" matches "Aerosol Optical Depth".
            assertEquals(List.of("Aerosol Optical Depth"), rows(layers.getListView()));
        }
    }

    @Test
    public void aTappedLayerIsHandedToTheMapPageAsATileTemplate() throws Exception {
        try (MockWebServer server = TestSupport.serve(Map.of(CAPABILITIES_PATH, CAPABILITIES))) {
            WMSTLayerListView layers = openLayers();
            // Position 0 is Sea Ice Concentration, whose matrix set is
            // GoogleMapsCompatible_Level7.
            shadowOf(layers.getListView()).performItemClick(0);
            Intent open = shadowOf(layers).getNextStartedActivity();
            assertEquals(MapView.class.getName(), open.getComponent().getClassName());
            assertEquals(TitleView.kWMST, open.getIntExtra("LAYERTYPE", 0));
            assertEquals("Sea Ice Concentration", open.getStringExtra("TITLE"));

            MapView map = Robolectric.buildActivity(MapView.class, open).setup().get();
            WebView web = map.findViewById(R.id.webview);
            assertEquals("file:///android_asset/map.html", shadowOf(web).getLastLoadedUrl());
            // The page's part: it reports its DOM and answers createMap with "MapReady".
            ((MapJsInterface) shadowOf(web).getJavascriptInterface("Android")).onDomReady();
            // Waits for createMap, which follows onDomReady, before answering it.
            TestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
            shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"MapReady\"");
            TestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("addTileLayer"));
            String call = shadowOf(web).getLastEvaluatedJavascript();
            assertTrue(call, call.startsWith("javascript:addTileLayer(") && call.endsWith(")"));
            // The three arguments are wrapped in [ ] and parsed as one JSON array: template,
            // maximum zoom, attribution.
            JSONArray args = new JSONArray("[" + call.substring("javascript:addTileLayer(".length(), call.length() - 1) + "]");
            // From the template, the {Time} segment is dropped, {TileMatrixSet} becomes the
            // layer's set name, and {TileMatrix}, {TileRow} and {TileCol} become {z}, {y} and {x}.
            assertEquals("https://gibs.earthdata.nasa.gov/wmts/epsg3857/best/SeaIce/default/GoogleMapsCompatible_Level7/{z}/{y}/{x}.png", args.getString(0));
            // The maximum zoom is expected to be 7, the number ending the Level7 matrix set name.
            assertEquals(7, args.getInt(1));
            assertEquals("Images from NASA LANCE", args.getString(2));
        }
    }
}
