/*
 * Downloads the NDBC marine observation KML through the app's shared OkHttp client and turns its
 * placemarks into a GeoJSON FeatureCollection of Point features for the map. The request is
 * asynchronous, so the listener is called from OkHttp's callback thread with either the collection
 * or an error message. Parsing walks Document, two nested Folder levels and then each Placemark
 * with one VTD-XML cursor, stepping back to the parent after every child lookup so sibling
 * searches start from the right element.
 */
package com.tordetor.NOAA_Now;

import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarineParser {

    /**
     * Held on the instance and filled by the response callback, so each parse on the same instance
     * writes into this same object.
     */
    private final JSONObject featureCollection = new JSONObject();

    public interface MarineParseListener {
        void onMarineParsed(JSONObject featureCollection);
        void onMarineParseFailed(String error);
    }

    public void parseMarine(MarineParseListener listener) {

        String url = "https://www.ndbc.noaa.gov/kml/marineobs_as_kml.php?sort=owner";

        NOAANowApp application = NOAANowApp.getInstance();
        // Without the application instance no request is made and the listener is never called.
        if (application == null) return;

        Request request = new Request.Builder().url(url).build();

        application.getOkhttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as timeouts or no connection arrive here, also on an
                // OkHttp thread.
                listener.onMarineParseFailed("Download failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    byte[] data = response.body().bytes();

                    VTDGen vtdGen = new VTDGen();
                    vtdGen.setDoc(data);
                    vtdGen.parse(true);
                    VTDNav vtdNav = vtdGen.getNav();

                    featureCollection.put("type", "FeatureCollection");
                    JSONArray featuresArray = new JSONArray();

                    vtdNav.toElement(VTDNav.ROOT);

                    // A document whose root has no Document child reports failure here; a body
                    // that cannot be parsed throws and is reported by the catch.
                    if (!vtdNav.toElement(VTDNav.FC, "Document")) {
                        listener.onMarineParseFailed("Parsing failed: Document element not found");
                        return;
                    }

                    // Descends to the first Folder under Document and then to the first Folder
                    // inside it; the loop walks sibling Folders at this second level. If either is
                    // missing the result is an empty features array, not a failure.
                    if (vtdNav.toElement(VTDNav.FC, "Folder") && vtdNav.toElement(VTDNav.FC, "Folder")) {
                        do {
                            if (vtdNav.toElement(VTDNav.FC, "Placemark")) {
                                do {

                                    JSONObject featureObject = new JSONObject();
                                    featureObject.put("type", "Feature");

                                    JSONObject geom = new JSONObject();
                                    JSONObject props = new JSONObject();

                                    String title = null;
                                    String description = null;
                                    // Placemarks without a recognised icon link keep this default.
                                    String iconUrl = "reddot.png";

                                    // Each successful move into a child is matched by a step back
                                    // to P, the parent, so every lookup starts from the Placemark
                                    // and the NS step to the next Placemark runs at the right
                                    // level.
                                    if (vtdNav.toElement(VTDNav.FC, "Snippet")) {
                                        int val = vtdNav.getText();
                                        if (val != -1) {
                                            title = vtdNav.toNormalizedString(val);
                                        }
                                        vtdNav.toElement(VTDNav.P);
                                    }
                                    if (vtdNav.toElement(VTDNav.FC, "description")) {
                                        int val = vtdNav.getText();
                                        if (val != -1) {
                                            description = vtdNav.toNormalizedString(val);
                                        }
                                        vtdNav.toElement(VTDNav.P);
                                    }
                                    if (vtdNav.toElement(VTDNav.FC, "Style")) {
                                        if (vtdNav.toElement(VTDNav.FC, "IconStyle")) {
                                            if (vtdNav.toElement(VTDNav.FC, "Icon")) {
                                                if (vtdNav.toElement(VTDNav.FC, "href")) {
                                                    int texValue = vtdNav.getText();
                                                    if (texValue != -1) {
                                                        String href = vtdNav.toNormalizedString(texValue);
                                                        // The first matching substring wins in this order;
                                                        // an href containing both "fixed" and "ship" maps to
                                                        // lighthouse.png, and one matching none keeps
                                                        // reddot.png.
                                                        if (href.contains("oilrig")) iconUrl = "oilrig.png";
                                                        else if (href.contains("mooredbuoy")) iconUrl = "buoy.png";
                                                        else if (href.contains("tsunami")) iconUrl = "tsunami.png";
                                                        else if (href.contains("fixed")) iconUrl = "lighthouse.png";
                                                        else if (href.contains("taoicon")) iconUrl = "taoicon.png";
                                                        else if (href.contains("ship")) iconUrl = "ship.png";

                                                        // iconUrl is written only when href text exists,
                                                        // while icon below is always written, with the
                                                        // default when nothing matched.
                                                        props.put("iconUrl", iconUrl);
                                                    }
                                                    vtdNav.toElement(VTDNav.P);
                                                }
                                                vtdNav.toElement(VTDNav.P);
                                            }
                                            vtdNav.toElement(VTDNav.P);
                                        }
                                        vtdNav.toElement(VTDNav.P);
                                    }

                                    if (vtdNav.toElement(VTDNav.FC, "Point")) {
                                        if (vtdNav.toElement(VTDNav.FC, "coordinates")) {
                                            int texValue = vtdNav.getText();
                                            if (texValue != -1) {
                                                String coordinates = vtdNav.toNormalizedString(texValue);

                                                // Splits on commas with any surrounding whitespace,
                                                // so "-70.1, 41.5,0" gives three parts; only the
                                                // first two are used, in KML's
                                                // longitude-then-latitude order, which matches
                                                // GeoJSON without a swap.
                                                List<String> coords = Arrays.asList(coordinates.split("\\s*,\\s*"));
                                                // A Placemark with no Point, no coordinates text or
                                                // fewer than two values is left out of the
                                                // collection entirely.
                                                if (coords.size() > 1) {
                                                    JSONArray coordinatesArray = new JSONArray();
                                                    coordinatesArray.put(CoordinateConverter.convertToDecimal(coords.get(0))).put(CoordinateConverter.convertToDecimal(coords.get(1)));

                                                    geom.put("type", "Point");
                                                    geom.put("coordinates", coordinatesArray);

                                                    // org.json drops a key whose value is null, so a
                                                    // missing Snippet or description leaves title or
                                                    // description absent.
                                                    props.put("title", title);
                                                    props.put("description", description);
                                                    props.put("icon", iconUrl);
                                                    props.put("icon_size", new JSONArray().put(20).put(20));

                                                    featureObject.put("properties", props);
                                                    featureObject.put("geometry", geom);
                                                    featuresArray.put(featureObject);
                                                }
                                            }

                                            vtdNav.toElement(VTDNav.P);
                                        }
                                        vtdNav.toElement(VTDNav.P);
                                    }

                                } while (vtdNav.toElement(VTDNav.NS, "Placemark"));
                                // Steps back from the last Placemark to its Folder so the NS step
                                // can reach the next Folder.
                                vtdNav.toElement(VTDNav.P);
                            }
                        } while (vtdNav.toElement(VTDNav.NS, "Folder"));
                    }

                    featureCollection.put("features", featuresArray);

                    listener.onMarineParsed(featureCollection);

                } catch (Exception ex) {
                    // Any exception during parsing or JSON building is reported here instead of
                    // propagating out of the OkHttp callback.
                    listener.onMarineParseFailed("Parsing failed: " + ex.getMessage());
                }
            }
        });
    }
}
