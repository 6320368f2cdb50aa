/*
 * Fetches radiation readings from the day before the current date on a public measurements
 * endpoint and turns them into a GeoJSON FeatureCollection of points. downloadAndConvertToGeoJson
 * builds the URL with buildRequestUrl and sends it asynchronously through the shared OkHttp
 * client. On a successful response it parses the body as a JSON array and passes it to
 * convertToGeoJson, which keeps only cpm readings that have coordinates and a value. Each kept
 * reading becomes a feature whose description is escaped HTML. Every outcome, success or error,
 * reaches the caller through GeoJsonDownloadListener on OkHttp's callback thread, not on the
 * calling thread.
 */
package com.tordetor.NOAA_Now;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadiationParser {

    /**
     * The URL ends with the captured_after parameter, so buildRequestUrl only has to append the
     * date and time.
     */
    private static final String API_BASE_URL = "https://api.safecast.org/measurements.json?captured_after=";

    /**
     * This formatter is static and shared by all instances and threads, so its parse call is
     * wrapped in a synchronized block. The literal 'Z' is read as UTC only because the constructor
     * sets that time zone.
     */
    private static final SimpleDateFormat API_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Output uses the device's default locale and time zone, so UTC capture times are shown in
     * local time.
     */
    private static final DateFormat DISPLAY_DATE_FORMATTER = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private final OkHttpClient client = NOAANowApp.getInstance().getOkhttpClient();

    public interface GeoJsonDownloadListener {
        void onSuccess(JSONObject geoJson);
        void onFailure(String message);
    }

    /**
     * Setting the time zone here changes the shared static formatter for every instance, not just
     * this one.
     */
    public RadiationParser() {
        API_DATE_FORMATTER.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    }

    /**
     * A null listener returns at once and no request is made. Otherwise the method returns before
     * any network work completes.
     */
    public void downloadAndConvertToGeoJson(final GeoJsonDownloadListener listener) {
        if (listener == null) {
            return;
        }

        String url = buildRequestUrl();
        if (url == null) {
            listener.onFailure("Failed to construct the API request URL.");
            return;
        }

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure("Network request failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed here because this path returns before the
                // try-with-resources block that closes the body.
                if (!response.isSuccessful()) {
                    listener.onFailure("HTTP error: " + response.code() + " - " + response.message());
                    response.close();
                    return;
                }

                try (ResponseBody responseBody = response.body()) {
                    if (responseBody == null) {
                        listener.onFailure("Received empty response body.");
                        return;
                    }
                    String jsonData = responseBody.string();
                    // The body must be a top-level JSON array. Any other shape throws
                    // JSONException, which is reported through onFailure.
                    JSONArray readingsArray = new JSONArray(jsonData);
                    JSONObject geoJson = convertToGeoJson(readingsArray);
                    listener.onSuccess(geoJson);
                } catch (IOException e) {
                    listener.onFailure("Failed to read response body: " + e.getMessage());
                } catch (JSONException e) {
                    listener.onFailure("Failed to parse JSON data or construct GeoJSON: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Yesterday is computed in the default time zone and formatted as yyyy-MM-dd, then midnight is
     * appended with its colon percent-encoded. If any exception occurs, null is returned and the
     * caller reports a URL failure.
     */
    private String buildRequestUrl() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String yesterdayDate = sdf.format(cal.getTime());

            return API_BASE_URL + yesterdayDate + " 00%3A00"; // midnight, colon URL-encoded

        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject convertToGeoJson(JSONArray readingsArray) throws JSONException {
        JSONObject geoJson = new JSONObject();
        geoJson.put("type", "FeatureCollection");
        JSONArray featuresArray = new JSONArray();
        IconDetails icon = getIconDetails();

        String unit = "cpm";

        // Readings are converted in input order, and skipped ones leave no gap in the features
        // array.
        for (int i = 0; i < readingsArray.length(); i++) {
            JSONObject reading = readingsArray.getJSONObject(i);

            // A reading missing any of latitude, longitude or value, or holding JSON null for one,
            // is skipped rather than failing the batch.
            if (!reading.has("latitude") || reading.isNull("latitude") ||
                    !reading.has("longitude") || reading.isNull("longitude") ||
                    !reading.has("value") || reading.isNull("value")) {
                continue;
            }

            // The comparison ignores case. A reading with no unit gets an empty string and is
            // skipped.
            String readingUnit = reading.optString("unit", "");
            if (!readingUnit.equalsIgnoreCase(unit)) {
                continue; // Skip if the unit doesn't match the requested unit
            }

            double lat = reading.getDouble("latitude");
            double lon = reading.getDouble("longitude");
            double value = reading.getDouble("value");
            // A missing captured_at throws JSONException here and aborts the whole conversion, not
            // just this reading.
            String capturedAt = reading.getString("captured_at");
            String locationName = reading.optString("location_name", null);
            // Some readings carry the text "null" instead of a JSON null, and that text is treated
            // as no location.
            if ("null".equalsIgnoreCase(locationName)) {
                locationName = null;
            }

            // Format the timestamp
            String formattedTimestamp;
            try {
                synchronized (API_DATE_FORMATTER) {
                    Date date = API_DATE_FORMATTER.parse(capturedAt);
                    formattedTimestamp = DISPLAY_DATE_FORMATTER.format(date);
                }
            } catch (ParseException e) {
                // A timestamp without milliseconds does not match the pattern. Its T becomes a
                // space and its Z becomes " (Time Error)", and the raw text is shown instead.
                formattedTimestamp = capturedAt.replace("T", " ").replace("Z", " (Time Error)");
            }

            // Create a Feature for each reading
            JSONObject feature = new JSONObject();
            feature.put("type", "Feature");

            // Geometry
            JSONObject geometry = new JSONObject();
            geometry.put("type", "Point");
            // GeoJSON positions are ordered longitude then latitude, the reverse of the input
            // field order.
            JSONArray coordinates = new JSONArray();
            coordinates.put(lon); // Longitude first
            coordinates.put(lat); // Latitude second
            geometry.put("coordinates", coordinates);
            feature.put("geometry", geometry);

            // Properties
            JSONObject properties = new JSONObject();
            properties.put("iconUrl", icon.iconUrl);

            JSONArray iconSizeArray = new JSONArray();
            iconSizeArray.put(icon.width);
            iconSizeArray.put(icon.height);
            properties.put("icon_size", iconSizeArray);

            properties.put("title", "Radiation Reading");
            StringBuilder description = new StringBuilder();
            // Locale.US keeps a dot as the decimal mark. For example, a value of 35.67 renders as
            // "35.7 cpm".
            description.append(String.format(Locale.US, "<strong>Value:</strong> %.1f %s<br>", value, unit));
            // Timestamp and location text are escaped because the description is HTML markup.
            description.append(String.format("<strong>Time:</strong> %s<br>", escapeHtml(formattedTimestamp)));

            if (locationName != null && !locationName.trim().isEmpty()) {
                description.append(String.format("<strong>Location:</strong> %s<br>", escapeHtml(locationName)));
            }

            // A reading without a device_id is shown as device -1.
            int deviceId = reading.optInt("device_id", -1);
            description.append(String.format("<strong>Device ID:</strong> %d", deviceId));

            properties.put("description", description.toString());

            feature.put("properties", properties);
            featuresArray.put(feature);
        }

        geoJson.put("features", featuresArray);
        return geoJson;
    }

    private IconDetails getIconDetails() {
        return new IconDetails("radiation.png", 20, 20);
    }

    /**
     * Replaces the five HTML-special characters, e.g. "A&B" becomes "A&amp;B"; text must not be
     * null.
     */
    private static String escapeHtml(String text) {
        // The builder starts at the input length and grows as entities lengthen the text.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Holds the marker image name and its pixel size. All features from one conversion share the
     * same instance.
     */
    private static class IconDetails {
        String iconUrl;
        int width;
        int height;

        IconDetails(String iconUrl, int width, int height) {
            this.iconUrl = iconUrl;
            this.width = width;
            this.height = height;
        }
    }
}
