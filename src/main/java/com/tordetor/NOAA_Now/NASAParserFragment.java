/*
 * Downloads the NASA GIBS WMTS capabilities XML asynchronously with the app's shared OkHttp
 * client, then walks each Layer under Contents using VTD-XML. It keeps only layers that have a
 * three-part time dimension and a Google-compatible tile matrix set. For each kept layer it
 * rewrites the resource URL template into {z}/{y}/{x} form and adds a LayerData to layerList.
 * Success, network failure and parse errors all end in onTaskCompleted on the host, but only while
 * the fragment is still added and a callback is set. The fragment is retained so one download
 * serves the host across recreation.
 */
package com.tordetor.NOAA_Now;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the NASA GIBS WMTS capabilities and parses out the layer list
 */

public class NASAParserFragment extends Fragment {
    // Keeps a reference to the ParserCallback which will alert
    // the host activity when the parsing is complete.
    private ParserCallback mCallback;
    /**
     * Reset to false when a download starts in onCreate, and set true just before onTaskCompleted
     * is sent, whether the download succeeded, failed or hit a parse error.
     */
    public boolean loadedData;

    // This list will be created from the parsed data
    public final ArrayList<LayerData> layerList = new ArrayList<>();

    // Interface to implement, declaring callback methods
    interface ParserCallback {

        void onTaskCompleted();
    }

    public static NASAParserFragment newInstance() {
        return new NASAParserFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Use the container as callback only if it implements the interface
        if (context instanceof ParserCallback) {
            mCallback = (ParserCallback) context;
        } else {
            mCallback = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platforms only call this variant
        if (Build.VERSION.SDK_INT < 23) {
            mCallback = (ParserCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps this fragment, its layerList and the in-flight request
        // across configuration changes, so onCreate does not run again and no second download
        // starts.
        setRetainInstance(true);

        // NASA layer data is downloaded and parsed here
        if (mCallback != null) {
            // The download runs only when a callback host was attached before creation.
            loadedData = false;

            // The callbacks look the fragment up through this weak reference and skip adding
            // layers and notifying once it has been collected.
            final WeakReference<NASAParserFragment> weakFragment = new WeakReference<>(this);

            NOAANowApp app = ((NOAANowApp) getActivity().getApplication());
            OkHttpClient client = app.getOkhttpClient();

            Request request = new Request.Builder()
                    .url("https://gibs.earthdata.nasa.gov/wmts/epsg3857/best/1.0.0/WMTSCapabilities.xml")
                    .build();

            // enqueue runs the request off the main thread and invokes both callbacks on an OkHttp
            // worker thread, so onTaskCompleted is also called from that thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    NASAParserFragment fragment = weakFragment.get();

                    // Notify the host that loading has finished
                    ParserCallback callback = (fragment != null) ? fragment.mCallback : null;
                    // On a network failure, layerList stays empty but completion is still
                    // reported, so the host is notified either way.
                    if ((fragment != null) && (fragment.isAdded()) && (callback != null)) {
                        loadedData = true;
                        callback.onTaskCompleted();
                    }
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    NASAParserFragment fragment = weakFragment.get();

                    try {
                        // The whole body is read into memory because VTDGen parses from a byte
                        // array; parse(true) makes it namespace aware.
                        byte[] xmlByteArray = response.body().bytes();

                        VTDGen vg = new VTDGen();
                        vg.setDoc(xmlByteArray);
                        vg.parse(true);

                        VTDNav vn = vg.getNav();
                        int i;
                        String title = "";
                        String metadataHref = "";
                        String timeDimension = "";
                        String tileMatrixSet = "";

                        // toElement moves one shared cursor. Each child lookup below descends from
                        // the Layer and has to be paired with toElement(P) to climb back before
                        // the next lookup or the sibling step.
                        vn.toElement(VTDNav.ROOT);
                        vn.toElement(VTDNav.FC, "Contents");

                        vn.toElement(VTDNav.FC, "Layer");

                        boolean timeFound = false;
                        boolean tilematrixsetFound = false;
                        boolean resourceUrlFound = false;
                        String resourceUrlTemplate = "";
                        // All per-layer values are reset on each pass so nothing from the previous
                        // Layer carries over. The loop moves to the next sibling Layer until none
                        // is left.
                        do {
                            title = "";
                            metadataHref = "";
                            timeDimension = "";
                            tileMatrixSet = "";
                            timeFound = false;
                            tilematrixsetFound = false;
                            resourceUrlFound = false;
                            resourceUrlTemplate = "";

                            // For Title and Metadata, the prefixed name is tried first and the
                            // unprefixed one second; the first match wins.
                            if (vn.toElement(VTDNav.FC, "ows:Title")) {
                                i = vn.getText();
                                if (i != -1) {
                                    title = vn.toNormalizedString(i);
                                }
                                vn.toElement(VTDNav.P);
                            } else if (vn.toElement(VTDNav.FC, "Title")) {
                                i = vn.getText();
                                if (i != -1) {
                                    title = vn.toNormalizedString(i);
                                }
                                vn.toElement(VTDNav.P);
                            }

                            // metadataHref comes from the xlink:href attribute. If it is absent,
                            // the field stays empty and does not by itself cause the layer to be
                            // dropped.
                            if (vn.toElement(VTDNav.FC, "ows:Metadata")) {
                                i = vn.getAttrVal("xlink:href");
                                if (i != -1) {
                                    metadataHref = vn.toNormalizedString(i);
                                }
                                vn.toElement(VTDNav.P);
                            } else if (vn.toElement(VTDNav.FC, "Metadata")) {
                                i = vn.getAttrVal("xlink:href");
                                if (i != -1) {
                                    metadataHref = vn.toNormalizedString(i);
                                }
                                vn.toElement(VTDNav.P);
                            }

                            // Only the first Value under the first Dimension is read. The two
                            // toElement(P) calls climb back from Value and then from Dimension to
                            // the Layer.
                            if (vn.toElement(VTDNav.FC, "Dimension")) {

                                if (vn.toElement(VTDNav.FC, "Value")) {

                                    i = vn.getText();
                                    if (i != -1) {
                                        timeDimension = vn.toNormalizedString(i);
                                        timeFound = true;
                                    }
                                    vn.toElement(VTDNav.P);
                                }

                                vn.toElement(VTDNav.P);
                            }

                            // Only the first TileMatrixSet text under the first TileMatrixSetLink
                            // is read, climbing back the same two levels.
                            if (vn.toElement(VTDNav.FC, "TileMatrixSetLink")) {
                                if (vn.toElement(VTDNav.FC, "TileMatrixSet")) {
                                    i = vn.getText();
                                    if (i != -1) {
                                        tileMatrixSet = vn.toNormalizedString(i);
                                        tilematrixsetFound = true;
                                    }
                                    vn.toElement(VTDNav.P);
                                }
                                vn.toElement(VTDNav.P);
                            }

                            // Only the template attribute of the first ResourceURL is used.
                            if (vn.toElement(VTDNav.FC, "ResourceURL")) {
                                i = vn.getAttrVal("template");
                                if (i != -1) {
                                    resourceUrlTemplate = vn.toNormalizedString(i);
                                    resourceUrlFound = true;
                                }

                                vn.toElement(VTDNav.P);
                            }

                            char imageIndex = ' ';
                            String firstIndex = "";
                            String secondIndex = "";
                            // Example: timeDimension "start/end/P1D" gives firstIndex "start",
                            // secondIndex "end" and imageIndex 'D', its last character. A leading
                            // slash or fewer than two slashes leaves a part empty, and the layer
                            // is dropped further down.
                            if (timeFound) {
                                int backSlashIndex = timeDimension.indexOf("/");
                                if (backSlashIndex > 0) {
                                    firstIndex = timeDimension.substring(0, backSlashIndex);
                                    backSlashIndex++;
                                    int nextBackSlashIndex = timeDimension.indexOf("/", backSlashIndex);
                                    if (nextBackSlashIndex > 0) {
                                        secondIndex = timeDimension.substring(backSlashIndex, nextBackSlashIndex);

                                        imageIndex = timeDimension.charAt(timeDimension.length() - 1);
                                    }
                                }
                            }

                            int mapZoom = 1;
                            boolean hasGoogleCompat = false;
                            // Only sets whose name contains "Google" count. The zoom is the
                            // integer after the first "vel": for "Google_vel6", substring(velIndex
                            // + 3) is "6", so mapZoom is 6. An unparsable suffix keeps mapZoom at
                            // 1.
                            if (tilematrixsetFound) {
                                if (tileMatrixSet.contains("Google")) {
                                    hasGoogleCompat = true;
                                    // Extract the max zoom level
                                    int velIndex = tileMatrixSet.indexOf("vel");
                                    if (velIndex > 0) {
                                        try {
                                            mapZoom = Integer.parseInt(tileMatrixSet.substring(velIndex + 3));
                                        } catch (Exception ignored) {

                                        }
                                    }
                                }
                            }

                            String imageExtension = "";
                            if (timeFound && hasGoogleCompat && resourceUrlFound) {
                                // Example:
                                // ".../{Time}/{TileMatrixSet}/{TileMatrix}/{TileRow}/{TileCol}.png"
                                // becomes ".../SETNAME/{z}/{y}/{x}.png", with the time segment
                                // removed.
                                resourceUrlTemplate = resourceUrlTemplate.replace("{Time}/", "")
                                        .replace("{TileMatrixSet}", tileMatrixSet)
                                        .replace("{TileMatrix}", "{z}")
                                        .replace("{TileRow}", "{y}")
                                        .replace("{TileCol}", "{x}");
                                // Continuing the example, imageExtension becomes "png", taken
                                // after "{x}.", and the template is cut to end at "{x}".
                                int extensionSlash = resourceUrlTemplate.indexOf("{x}.");
                                if (extensionSlash > 0) {
                                    imageExtension = resourceUrlTemplate.substring(extensionSlash + 4);

                                    resourceUrlTemplate = resourceUrlTemplate.substring(0, extensionSlash + 3);
                                }
                            }

                            // resourceUrlFound is not part of this test, so a layer without a
                            // ResourceURL is stored with an empty template and extension.
                            if ((fragment != null) && (hasGoogleCompat) && (timeFound) && (!firstIndex.equals("")) && (!secondIndex.equals("")) && (imageIndex != ' ')) {
                                LayerData ld = new LayerData(title, resourceUrlTemplate, imageExtension, mapZoom, firstIndex, secondIndex, imageIndex, metadataHref);
                                fragment.layerList.add(ld);
                            }
                        }

                        while (vn.toElement(VTDNav.NS, "Layer"));

                        // Only send the task completed command
                        // if the fragment is still attached
                        ParserCallback callback = (fragment != null) ? fragment.mCallback : null;
                        // Completion is reported only while the fragment is added and has a
                        // callback. Otherwise the parsed layers stay in layerList and loadedData
                        // stays false.
                        if ((fragment != null) && (callback != null) && (fragment.isAdded())) {
                            loadedData = true;
                            callback.onTaskCompleted();
                        }
                    } catch (Exception ignored) {
                        // Only send the task completed command
                        // if the fragment is still attached
                        ParserCallback callback = (fragment != null) ? fragment.mCallback : null;
                        // Any exception, including from a missing body, ends the walk. The layers
                        // already added are kept, and completion is reported the same way.
                        if ((fragment != null) && (callback != null) && (fragment.isAdded())) {
                            loadedData = true;
                            callback.onTaskCompleted();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback makes a response that arrives later skip onTaskCompleted.
        mCallback = null;
    }
}
