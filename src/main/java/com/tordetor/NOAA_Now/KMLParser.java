/*
 * Downloads a KML document and converts it into GeoJSON text plus one style object for a map
 * layer. downloadAndParse enqueues the request on the app's OkHttp client. The response callback,
 * running on an OkHttp worker thread, parses the XML with VTD-XML and hands the result map to the
 * listener, or reports a download, parse or IO failure. Parsing makes two passes over one
 * navigator: first the PolyStyle colour of each Style under Document, then every coordinates
 * element as a single-ring Polygon feature. The listener's methods are therefore called on that
 * background thread.
 */
package com.tordetor.NOAA_Now;

import androidx.annotation.NonNull;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class KMLParser {

    /**
     * Receives the outcome of downloadAndParse; neither method is called when the app instance is
     * null.
     */
    public interface KMLParseListener  {

        void onKMLParsed(Map<String, Object> result);
        void onKMLParseFailed(String errorMessage);
    }

    public void downloadAndParse(final String url, final KMLParseListener listener) {

        final NOAANowApp app = NOAANowApp.getInstance();
        // Without the application instance there is no client, so the method returns and the
        // listener never hears back.
        if (app == null) return;

        final Request request = new Request.Builder()
                .url(url)
                .build();

        final Call call = app.getOkhttpClient().newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                listener.onKMLParseFailed("Download failed: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull final Response response) {

                try {

                    final String xml = Objects.requireNonNull(response.body()).string();
                    // The result map holds two keys: geoJson, a String, and style, a JSONObject.
                    Map<String, Object> result = parseAndConvertToJson(xml, listener);
                    listener.onKMLParsed(result);

                } catch (final VTDException | UnsupportedEncodingException e) {
                    listener.onKMLParseFailed("Parsing failed: " + e.getMessage());
                } catch (IOException e) {
                    listener.onKMLParseFailed("IO error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * The GeoJSON is assembled as text, with one feature per coordinates element in document
     * order. A malformed document makes the VTD parse throw, and that exception propagates to the
     * download callback.
     */
    private Map<String, Object> parseAndConvertToJson(final String xml, final KMLParseListener listener) throws VTDException, UnsupportedEncodingException {

        final StringBuilder output = new StringBuilder();
        final VTDGen vg = new VTDGen();

        vg.setDoc(xml.getBytes(StandardCharsets.UTF_8));
        // Parses with namespace awareness enabled.
        vg.parse(true);

        final VTDNav vn = vg.getNav();
        final JSONObject styleMap = new JSONObject();

        try {

            // Try to parse the styles first
            // Get the Document element
            if (vn.toElement(VTDNav.FIRST_CHILD, "Document")) {

                // Cycle through the Style elements
                if (vn.toElement(VTDNav.FIRST_CHILD, "Style")) {

                    do {

                        // For each style, get the key value
                        final int keyValue = vn.getAttrVal("id");
                        // push saves the cursor at the Style element, so pop can return there
                        // after its children are scanned and NEXT_SIBLING can move on to the next
                        // Style.
                        vn.push();

                        // Get the PolyStyle (fill colour) and convert it to a cross-platform legal format
                        if (vn.toElement(VTDNav.FIRST_CHILD)) {

                            do {

                                // Only the first PolyStyle child is read; break ends the child
                                // scan once it has been handled.
                                if (vn.matchElement("PolyStyle")) {

                                    // Get the colour element
                                    if (vn.toElement(VTDNav.FIRST_CHILD, "color")) {

                                        final int idx = vn.getText();

                                        // Styles without an id attribute, and colour elements
                                        // without text, are skipped.
                                        if (idx != -1 && keyValue != -1) {

                                            // Every qualifying style writes the same four keys, so
                                            // the last PolyStyle in the document decides the
                                            // returned style. parseKmlColor throws for any colour
                                            // that is not exactly 8 characters long, which ends up
                                            // in the catch below.
                                            Map<String, Object> props = parseKmlColor(vn.toNormalizedString(idx));

                                            // These can be added to leaflet using setStyle({'color': color, 'weight': weight, 'fillColor': fillColor, 'fillOpacity': fillOpacity})
                                            styleMap.put("color", props.get("fillColor"));
                                            styleMap.put("weight", props.get("fillOpacity"));
                                            styleMap.put("fillColor", props.get("fillColor"));
                                            styleMap.put("fillOpacity", props.get("fillOpacity"));
                                        }

                                        // Steps back from color to PolyStyle before the break; the
                                        // pop below restores the Style position in either case.
                                        vn.toElement(VTDNav.PARENT);
                                    }

                                    break;
                                }

                            } while (vn.toElement(VTDNav.NEXT_SIBLING));
                        }

                        vn.pop();

                    } while (vn.toElement(VTDNav.NEXT_SIBLING, "Style"));

                    vn.toElement(VTDNav.PARENT);
                }

                // The XPath pass below uses the absolute //coordinates path, so it does not depend
                // on where the cursor ends up here.
                vn.toElement(VTDNav.PARENT);
            }
        } catch (Exception e) {
            // A failure in the style pass is reported to the listener, but the method continues
            // and still builds the GeoJSON with whatever styles were collected.
            listener.onKMLParseFailed("IO error: " + e.getMessage());
        }

        output.append("{\"type\":\"FeatureCollection\",\"features\":[");

        final AutoPilot ap = new AutoPilot(vn);
        ap.selectXPath("//coordinates");

        boolean first = true;
        int i;

        // evalXPath returns each coordinates element's token index in document order and -1 when
        // none remain. With no matches, the result is an empty FeatureCollection.
        while ((i = ap.evalXPath()) != -1) {

            if (!first) {
                output.append(",");
            }

            // Get the coordinate text
            final int idx = i + 1;  // the text token follows the element token
            final String coordinates = vn.toString(idx);

            // Split into lines of points
            final String[] linePoints = coordinates.trim().split("\\s+");
            output.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[");

            boolean firstPoint = true;

            // Split into points
            for (String linePoint : linePoints) {

                if (!firstPoint) {
                    output.append(",");
                }

                // Split into longitude and latitude coordinates
                final String[] ll = linePoint.split(",");

                // Build JSON coordinates array
                output.append("[");
                // Values are copied as text and are never parsed as numbers.
                output.append(ll[0]); // Longitude
                output.append(",");
                output.append(ll[1]); // Latitude
                output.append("]");

                firstPoint = false;
            }

            output.append("]]}}");

            first = false;
        }

        output.append("]}");

        // Return the GeoJSON data and the overall style object
        Map<String, Object> map = new HashMap<>();
        map.put("geoJson", output.toString());
        map.put("style", styleMap);

        return map;
    }

    /**
     * Reorders the colour bytes into #RRGGBB and turns the alpha byte into an opacity between 0
     * and 1. Example: 800000ff gives opacity 128/255 ≈ 0.502 and colour #ff0000, because the last
     * two digits become red.
     */
    private static Map<String, Object> parseKmlColor(String kmlColor) {

        if (kmlColor == null || kmlColor.length() != 8) {
            throw new IllegalArgumentException("KML color must be an 8-digit hex string (AABBGGRR).");
        }

        // KML format: AABBGGRR
        final double opacity = Integer.parseInt(kmlColor.substring(0, 2), 16) / 255.0;
        final String blue = kmlColor.substring(2, 4);
        final String green = kmlColor.substring(4, 6);

        // Leaflet format: #RRGGBB and opacity
        final String hexColor = "#" + kmlColor.substring(6, 8) + green + blue;

        final Map<String, Object> map = new HashMap<>();

        map.put("fillColor", hexColor);
        map.put("fillOpacity", opacity);

        return map;
    }
}
