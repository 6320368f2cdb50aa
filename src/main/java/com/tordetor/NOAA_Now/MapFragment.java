package com.tordetor.NOAA_Now;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mousebird.maply.ComponentObject;
import com.mousebird.maply.GlobeMapFragment;
import com.mousebird.maply.LabelInfo;
import com.mousebird.maply.MapController;
import com.mousebird.maply.MaplyBaseController;
import com.mousebird.maply.MarkerInfo;
import com.mousebird.maply.Point2d;
import com.mousebird.maply.QuadImageTileLayer;
import com.mousebird.maply.RemoteTileInfo;
import com.mousebird.maply.RemoteTileSource;
import com.mousebird.maply.ScreenLabel;
import com.mousebird.maply.ScreenMarker;
import com.mousebird.maply.SelectedObject;
import com.mousebird.maply.SphericalMercatorCoordSystem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

// We don't have to use GlobeMapFragment, but it does do some useful things for us
public class MapFragment extends GlobeMapFragment
{
    // we need a boolean to know when app has map ready to be called
    public boolean isMapReady = false;

    // dimensions of view whose size we use to shrink layers
    private int mapViewWidth;
    private int mapViewHeight;

    // legend view heights stored so can animate y value for position off screen
    private float legendHeight;

    //timestamp label height used when animating
    private float labelHeight;

    // basic class to store layer data as we load
    public LayerData layerData;

    // legend label for date overlays
    private String dayOne;
    private String dayTwo;
    private String dayThree;
    /**
     * True means the animation is playing and the button offers pause. It starts true so the first
     * loadAnimationVectors call shows a day.
     */
    private boolean dayButtonShowsPause = true;
    private static final int DATE_RANGE = 101;
    private int animationDayIndex = 0;
    /**
     * Filled in day order by loadLayer, so index 0, 1 and 2 match dayOne, dayTwo and dayThree.
     */
    private final ArrayList<ArrayList> dailyVectors = new ArrayList<>(3);
    // list to track vector images loaded each day
    private final ArrayList<ComponentObject> currentDayObjects = new ArrayList<>();
    // handler that schedules the next animation day
    private final Handler animationHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onStop() {
        mapControl.shutdown();
        if (layerData != null) {
            String stormName = layerData.stormName;
            MapView mapView = (MapView) getActivity();
            if (stormName != null && mapView != null) {
                // The storm's files sit in a directory named after it with dots turned into
                // underscores, e.g. "A.B" is stored under "A_B". They are removed on every stop.
                stormName = stormName.replace('.', '_');
                deleteRecursive(new File(mapView.getFilesDir(), stormName));
            }
        }
        super.onStop();
    }

    // Display as a flat map
    @Override
    protected MapDisplayType chooseDisplayType()
    {
        return MapDisplayType.Map;
    }

    // Called when the Maply View is up and ready to start
    @Override
    protected void controlHasStarted() {
        // Make sure we have a control object (this can get set to nil when it's time to shut down)
        if (mapControl == null)  return;

        // let fragment handle user touch events on screen
        mapControl.gestureDelegate = this;

        MapView mapView = (MapView) getActivity();
        if (mapView == null) return;

        // load default map layer
        LayerData o = new LayerData("OpenStreetMap-HOT",
                "https://c.tile.openstreetmap.fr/hot/{z}/{x}/{y}",
                "png", 0, 20,
                "base", "Map © OpenStreetMap Contributors Tiles © HOT");

        File file = null;
        boolean cacheExists = false;
        try {
            // Tiles are cached in a directory named after the layer title. The cache is used only
            // when the directory exists or mkdir succeeded; any exception leaves it unused.
            file = new File(getActivity().getCacheDir(), o.title);
            cacheExists = file.exists();
            if (!cacheExists)
                cacheExists = file.mkdir();
        } catch (Exception e) {}
        // We pull layer properties from an object we loaded beforehand that contains properties
        RemoteTileInfo openStreetMapInfo = new RemoteTileInfo(o.url, o.ext, o.minZoom, o.maxZoom);
        RemoteTileSource imagesSource = new RemoteTileSource(mapControl, openStreetMapInfo);
        if (cacheExists && file != null)
            imagesSource.setCacheDir(file);
        SphericalMercatorCoordSystem  coordSys = new SphericalMercatorCoordSystem();
        QuadImageTileLayer imageLayer = new QuadImageTileLayer(mapControl, coordSys, imagesSource);
        imageLayer.setImageDepth(1);
        imageLayer.setSingleLevelLoading(false);
        imageLayer.setUseTargetZoomLevel(false);
        imageLayer.setCoverPoles(false);
        imageLayer.setHandleEdges(false);
        // add base map layer
        mapControl.addLayer(imageLayer);

        // show the base map's attribution
        setLabels(o);
        // Marked ready only after the base layer and its attribution are in place.
        isMapReady = true;
        // Animate to the saved position (degrees converted to radians)
        SharedPreferences settings = mapView.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        double lat = settings.getFloat("LATITUDE", 30);
        double lon = settings.getFloat("LONGITUDE", -95);
        // Degrees per radian (180/π); e.g. the default longitude -95 becomes about -1.658 radians.
        // Longitude goes first, as the x coordinate.
        double deg = 57.296;
        mapControl.animatePositionGeo( (lon/deg),(lat/deg), 1.0, 1.0);

        // record the map view's size once it has been laid out
        final View view = mapView.findViewById(R.id.mapview);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mapViewWidth = view.getWidth();
                    mapViewHeight = view.getHeight();
                    // Removed after the first layout so the size is recorded once. Until then both
                    // fields are 0, and sizes that setLabels and addOverlay derive from them are 0
                    // as well.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // now that the map is laid out, load the requested layer if there is one
                    if (layerData != null)
                        loadLayer(mapView.layerType);
                }
            }
        );

    }

    @Override
    public void userDidSelect(MapController mapControl, SelectedObject[] selObjs, Point2d loc, Point2d screenLoc) {
        // Nothing was selected
        Context context = getActivity();
        // Only the first selected object is used.
        if (selObjs[0] == null) return;

        // we'll use the new WebContentView to load our html content doc
        WebContentView webContentView = new WebContentView(context);
        webContentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url){
                // Links load in the same view, and returning true keeps the system from handling
                // them elsewhere, so navigation stays inside the dialog.
                wv.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // add the close button
        alert.setPositiveButton(R.string.close, (dialog, whichButton) -> dialog.dismiss());

        // Either selected a screen marker or a screen label
        if (selObjs[0].selObj instanceof ScreenMarker) {
            ScreenMarker marker = (ScreenMarker) selObjs[0].selObj;
            VectorAttributes vectorAttributes = (VectorAttributes) marker.userObject;
            String desc = vectorAttributes.description;
            if (desc == null) {
                if (vectorAttributes.properties != null)
                    webContentView.loadProperties(vectorAttributes.properties);
            } else {
                int decodeHTML = desc.indexOf("<table ");
                // Only a "<table " found after the start trims the text. At index 0 there is
                // nothing to drop, and -1 means it is absent, so the whole description is shown.
                if (decodeHTML > 0)
                    desc = desc.substring(decodeHTML);
                // Load the useful content and set the title
                webContentView.loadHTMLString(desc);
            }
            alert.setTitle(vectorAttributes.objectTitle);

        } else if (selObjs[0].selObj instanceof ScreenLabel) {
            ScreenLabel label = (ScreenLabel) selObjs[0].selObj;
            VectorAttributes vectorAttributes = (VectorAttributes) label.userObject;
            String desc = vectorAttributes.description;
            if (desc != null) {
                int decodeHTML = desc.indexOf("<table ");
                if (decodeHTML > 0)
                    desc = desc.substring(decodeHTML);
                // Load the useful content and set the title
                webContentView.loadHTMLString(desc);
            }
            alert.setTitle(vectorAttributes.objectTitle);

        }
        // Set the contents and bring up the standard alert view
        alert.setView(webContentView);
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // making sure activity still exist and haven't been destoyed by OS before trying update
        MapView mapView = (MapView) getActivity();
        if (mapView == null || mapView.isDestroyed()) return;
    }

    // proivde external access to maplayer
    public MapController getMapControl() { return mapControl; }

    // Used to control which type of parser to use on each kml layer type
    public void loadLayer(int layerType) {
        MapView mapView = (MapView) getActivity();
        if (mapView == null || mapView.isDestroyed()) return;

        // check if layer is animated and needs a bar with date buttons
        final boolean isLayerAnimated = layerData.isAnimated;
        // we dedicate a view as the label we use to tell users the weather layer is loaded
        // we also set the layer's attribution value in the upper left of label
        if (layerType == 6) {
            setLabels(layerData);
            RadiationParser radiationParser = new RadiationParser(mapView);
            radiationParser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (layerType == TitleView.kDataBuoy) {
            setLabels(layerData);
            MarineParser marineParser = new MarineParser(mapView);
            marineParser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (layerType == TitleView.kKML) {
            if (mapView.progress != null && !mapView.progress.isShowing())
                mapView.progress.show();
            setLabels(layerData);
            KMLParser kmlParser = new KMLParser(mapView, layerData, null);
            kmlParser.parseData(() -> {
                        // animated layers are parsed three times, changing the url for each day
                        if (isLayerAnimated) {
                            // add first day of vectors
                            dailyVectors.add( new ArrayList(kmlParser.maplyVectors));
                            // clear and add second day's vectors
                            kmlParser.maplyVectors.clear();
                            // Day two's URL is day one's with every "1" turned into "2" (and "3"
                            // for day three), e.g. ".../day1.kml" becomes ".../day2.kml". Each
                            // day's vectors are copied into a new list before clear(), so the
                            // stored list is not emptied with the parser's.
                            kmlParser.parseData(layerData.url.replace("1", "2")
                                , () -> {
                                dailyVectors.add( new ArrayList(kmlParser.maplyVectors));
                                kmlParser.maplyVectors.clear();
                                kmlParser.parseData(layerData.url.replace("1", "3")
                                    , () -> {
                                    dailyVectors.add( new ArrayList(kmlParser.maplyVectors) );
                                    // Button and progress updates are posted with runOnUiThread,
                                    // which runs them at once when already on the UI thread.
                                    mapView.runOnUiThread(() -> {
                                        if (mapView.progress != null && mapView.progress.isShowing())
                                            mapView.progress.dismiss();
                                        setupDateButton();
                                        loadAnimationVectors();
                                    });
                                });
                            });
                        } else {
                            mapView.runOnUiThread(() -> {
                                // populate timestamp label
                                if (kmlParser.name != null)
                                    addValidLabel(kmlParser.name);

                                // add markers to map layer
                                if (mapControl != null && kmlParser.maplyMarkers.size() > 0) {
                                    MarkerInfo markerInfo = new MarkerInfo();
                                    mapControl.addScreenMarkers(kmlParser.maplyMarkers, markerInfo,
                                            MaplyBaseController.ThreadMode.ThreadAny);
                                }

                                // add vectorized line tracks
                                if (mapControl != null && kmlParser.maplyVectors.size() > 0) {
                                    for (KMLObject kmlObject : kmlParser.maplyVectors) {
                                        mapControl.addVector(kmlObject.object
                                                , kmlObject.vectorInfo
                                                , MaplyBaseController.ThreadMode.ThreadAny);
                                    }
                                }

                                // add forecast track labels
                                if (mapControl != null && kmlParser.maplyLabels.size() > 0) {
                                    LabelInfo labelInfo = new LabelInfo();
                                    labelInfo.setFontSize(14);
                                    labelInfo.setTextColor(Color.WHITE);
                                    labelInfo.setTypeface(Typeface.SERIF);
                                    labelInfo.setLayoutPlacement(LabelInfo.LayoutAbove);
                                    labelInfo.setOutlineColor(Color.BLACK);
                                    labelInfo.setOutlineSize(1);
                                    mapControl.addScreenLabels(kmlParser.maplyLabels, labelInfo
                                            , MaplyBaseController.ThreadMode.ThreadAny);
                                }

                                // If kml layer has "lookat" value to animate to new postion do so
                                if (mapControl != null && kmlParser.animatePosition != null) {
                                    mapControl.animatePositionGeo(kmlParser.animatePosition.getX()
                                            , kmlParser.animatePosition.getY(), 0.5, 1.5);
                                }

                                if (mapView.progress != null && mapView.progress.isShowing())
                                    mapView.progress.dismiss();

                                // check for errors before finishing
                                if (kmlParser.finishedWithError)
                                    mapView.showWarning();
                            });
                        }

                        // show the layer's screen overlay if it has one
                        mapView.runOnUiThread(() -> {
                            if (kmlParser.screenOverlay != null
                                    && kmlParser.screenOverlay.icon != null) {
                                addOverlay(kmlParser.screenOverlay);
                            }
                        });
                    }
            );
        }
    }

    private void loadAnimationVectors() {
        if (mapControl == null) return;

        // Pausing removes the pending 3-second callback, and a callback landing here while paused
        // returns without rescheduling. Resuming calls this method again to start a new chain.
        if (!dayButtonShowsPause)
            return;
        // remove old objects if they exist
        if (currentDayObjects.size() > 0) {
            mapControl.removeObjects(currentDayObjects
                    , MaplyBaseController.ThreadMode.ThreadCurrent);
            currentDayObjects.clear();
        }

        // loadLayer ran the parser 3 times and saved the results
        // this method displays 1 set of vectors at a time
        if (animationDayIndex >= dailyVectors.size())
            animationDayIndex = 0;

        // After the wrap above, the index lies in 0..size-1 as long as at least one day was
        // stored.
        ArrayList<KMLObject> vectors = dailyVectors.get(animationDayIndex);
        if (vectors.size() > 0) {
            for (int i = 0; i < vectors.size(); i++) {
                KMLObject kmlObject = vectors.get(i);
                ComponentObject list = mapControl.addVector(kmlObject.object,
                        kmlObject.vectorInfo, MaplyBaseController.ThreadMode.ThreadCurrent);
                currentDayObjects.add(list);
            }
        }

        // update text and advance counter
        String updates;
        switch (animationDayIndex) {
            case (0):
                updates = dayOne + " " + getString(R.string.pause);
                break;
            case (1):
                updates = dayTwo + " " + getString(R.string.pause);
                break;
            case (2):
                updates = dayThree + " " + getString(R.string.pause);
                break;
            default:
                updates = dayOne + " " + getString(R.string.pause);
                break;
        }
        MapView mapView = (MapView) getActivity();
        if (mapView != null) {
            final Button mapButton = mapView.findViewById(R.id.datebutton);
            mapButton.setText(updates);
        }

        // use handler to show the next day after 3 seconds
        Handler handler = animationHandler;
        // Reschedules itself on the main looper every 3000 ms, so the days cycle 0, 1, 2, 0, ...
        // until paused or mapControl is gone.
        handler.postDelayed(() -> {
            animationDayIndex++;
            loadAnimationVectors();
        }, 3000);
    }

    // Called when the fragment stops to make sure these files are not left over
    private void deleteRecursive(File f) {
        // Children go first because File.delete() fails on a non-empty directory. The result of
        // delete() is ignored.
        if (f.isDirectory())
            for (File c : f.listFiles())
                deleteRecursive(c);
        f.delete();
    }

    private void setupDateButton() {

        MapView mapView = (MapView) getActivity();
        if (mapView == null) return;
        Button mapButton = mapView.findViewById(R.id.datebutton);
        mapButton.setAlpha(1f);
        mapButton.setOnClickListener((v) -> togglePlayPause());

        // use calendar object to calculate what the next days will be
        Calendar calendar = new GregorianCalendar();
        // Starts from the current date, so the three days are today and the next two, e.g. Friday,
        // Saturday, Sunday.
        Date day1 = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        Date day2 = calendar.getTime();
        calendar.add(Calendar.DATE, 1);
        Date day3 = calendar.getTime();

        // use formatter to pull only the day of week from calendar.getTime()
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.US);
        // "EEEE" with Locale.US gives the full English weekday name whatever the device language.
        dayOne = formatter.format(day1);
        dayTwo = formatter.format(day2);
        dayThree = formatter.format(day3);
        String updates = dayOne + " " + getString(R.string.pause);
        mapButton.setText(updates);
    }

    public void togglePlayPause() {
        MapView mapView = (MapView) getActivity();
        if (mapView == null) return;
        Button playView = mapView.findViewById(R.id.datebutton);
        String playState = playView.getText().toString();
        String newState;
        // The button text is split at the first U+FF5C (fullwidth vertical line). The part from
        // that character on is compared with R.string.play, so the play and pause strings must
        // begin with it for the toggle to work. An index of 0 or -1 means no day name precedes it,
        // and the click does nothing.
        int substrIndex = playState.indexOf('\uFF5C');
        if (substrIndex > 0) {
            String day = playState.substring(0, substrIndex);
            String isPaused = playState.substring(substrIndex);
            if (isPaused.equals(getString(R.string.play))) {
                dayButtonShowsPause = true;
                // when button set to play and then 'pause' update the button with the right day
                String animatedDay;
                switch (animationDayIndex) {
                    case (0):
                        animatedDay = dayOne + " " + getString(R.string.pause);
                        break;
                    case (1):
                        animatedDay = dayTwo + " " + getString(R.string.pause);
                        break;
                    case (2):
                        animatedDay = dayThree + " " + getString(R.string.pause);
                        break;
                    default:
                        animatedDay = dayOne + " " + getString(R.string.pause);
                        break;
                }
                newState = animatedDay;
                loadAnimationVectors();
            } else {
                dayButtonShowsPause = false;
                animationHandler.removeCallbacksAndMessages(null);
                // The day part keeps its trailing space, so the text becomes e.g. "Monday "
                // followed by the play string, the same layout used for pause.
                newState = day + getString(R.string.play);
            }
            final String updatedState = newState;
            mapView.runOnUiThread(() -> playView.setText(updatedState));
        }
    }

    public void toggleLabel(boolean isVisible) {
        MapView mapView = (MapView) getActivity();
        if (mapView == null) return;

        LegendView legend = mapView.findViewById(R.id.legendview);
        if (legend != null) {
            // The hidden position is two pixels past the view's own height, e.g. a legend 80 px
            // tall moves to y = -82.
            if (isVisible)
                legend.animate().y(0).setDuration(500);
            else
                legend.animate().y(-(int)legendHeight-2).setDuration(500);
        }

        WebView timeStampLabel = mapView.findViewById(R.id.screenLabel);
        if (timeStampLabel != null) {
            if (isVisible)
                timeStampLabel.animate().y(0).setDuration(500);
            else
                timeStampLabel.animate().y(-(int)labelHeight-2).setDuration(500);
        }

    }

    // Set labels based on layer
    private void setLabels(LayerData layerData) {

        MapView mapView = (MapView) getActivity();
        if (mapView == null) return;

        LegendView legend = mapView.findViewById(R.id.legendview);
        legend.shouldShow = false;
        legend.loadUrl("about:blank");
        legend.setBackgroundColor(Color.TRANSPARENT);
        // if there is no url we can quit now with it alread invisible
        if (layerData.legendURL == null || layerData.legendURL.equals(""))  {
            legend.shouldShow = false;
            legend.loadUrl("about:blank");
            legend.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // first we shrink the label size if window is smaller than image
            WindowManager wm = (WindowManager) mapView.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // Worked example: a 1000 px wide view allows a legend at most 400 px wide. A
                // default 200x40 legend at density 2 becomes 400x80 px and is left as is.
                float maxLegendWidth = mapViewWidth / 2.5f;
                float maxLegendHeight = mapViewHeight - 8;
                float labelWidth = 200f;
                if (layerData.legendWidth > 0)
                    labelWidth = layerData.legendWidth;
                float labelHeight = 40f;
                if (layerData.legendHeight > 0)
                    labelHeight = layerData.legendHeight;
                // legendHeight is a field; toggleLabel uses it to slide the legend off screen.
                legendHeight = labelHeight;

                // keep the legend at least 100 wide, scaling its height to match
                if (labelWidth < 100) {
                    // Float division; e.g. a 50x40 legend becomes 100x80 before density scaling.
                    legendHeight = labelHeight * (100 / labelWidth);
                    labelWidth = 100;
                }
                // Up to here the sizes are density-independent; multiplying by density gives
                // pixels to compare with the view size.
                labelWidth = labelWidth * metrics.density;
                legendHeight = legendHeight * metrics.density;
                legend.shouldShow = true;
                // shrink to the maximum width if needed, keeping the aspect ratio
                if (labelWidth > maxLegendWidth) {
                    // E.g. 1200 px wide against a 400 px limit gives a scale of 1/3, so an 80 px
                    // height becomes about 26.7.
                    float scale = maxLegendWidth / labelWidth;
                    legendHeight = legendHeight * scale;
                    labelWidth = maxLegendWidth;
                }
                // if width is good check to see if height is as well
                if (legendHeight > maxLegendHeight) {
                    // Clamping the height leaves the width alone, so the aspect ratio is not kept
                    // in this case.
                    legendHeight = maxLegendHeight;
                    legend.shouldShow = true;
                }

                legend.setFrameSize((int) labelWidth, (int) legendHeight);
                // ".xml" URLs take the color-map path whether or not shouldShow is set.
                if (layerData.legendURL.contains(".xml"))
                    legend.createLegendWithColorMap(layerData.legendURL);
                else if (legend.shouldShow)
                    legend.createLegendWithUrl(layerData.legendURL);
            }
        }
        if (legend.shouldShow) {
            mapView.legendIsVisible = true;
            mapView.invalidateOptionsMenu();
        }
        // prepend the layer's attribution to the attribution text view
        TextView mapViewSplash = mapView.findViewById(R.id.attribution);
        String otherAttributes = mapViewSplash.getText().toString();
        // When the text is empty or already contains this attribution, it is replaced by this
        // layer's attribution alone. Otherwise the new one is put on top.
        if (!otherAttributes.equals("") && !otherAttributes.contains(layerData.layerAttribution))
            mapViewSplash.setText(layerData.layerAttribution + "\n" + otherAttributes);
        else
            mapViewSplash.setText(layerData.layerAttribution);
    }

    public void addOverlay(KMLScreenOverlay screenOverlay) {

        Bitmap overlayImage = screenOverlay.icon.image;
        float overlayMaxWidth;
        if (screenOverlay.size.x > 0) {
            overlayMaxWidth = (float) screenOverlay.size.x;
            // Units of 1 make the size a fraction of the map view, e.g. 0.25 on a 1000 px wide
            // view gives 250 px. Without a size, the image's own size is used, then 250x240.
            if (screenOverlay.size.xUnits == 1)
                overlayMaxWidth *= mapViewWidth;
        } else if (overlayImage != null)
            overlayMaxWidth = overlayImage.getWidth();
        else
            overlayMaxWidth = 250f;
        // labelHeight is stored in a field even when there is no href, and toggleLabel uses it to
        // hide the timestamp view.
        labelHeight = screenOverlay.size.y;
        if (labelHeight > 0) {
            if (screenOverlay.size.yUnits == 1)
                labelHeight *= mapViewHeight;
        } else if (overlayImage != null)
            labelHeight = overlayImage.getHeight();
        else
            labelHeight = 240;

        String overlayURL = screenOverlay.icon.href;
        if (overlayURL != null) {
            MapView mapView = (MapView) getActivity();
            if (mapView == null) return;
            WebView timeStampLabel = mapView.findViewById(R.id.screenLabel);
            ViewGroup.LayoutParams params = timeStampLabel.getLayoutParams();
            params.width = (int) overlayMaxWidth;
            params.height = (int) labelHeight;
            timeStampLabel.requestLayout();


            // html page showing the overlay image as a cover background
            String mediumPriority = "<!DOCTYPE html><html><head><style type=\"text/css\">body{padding:0;" +
                    "margin:0;top:0;left:0;width:100%;height:100%;background-image:url(";

            String lowPriority = ");background-color:#000000;background-size:cover;}</style></head><body></body></html>";

            // The image URL is placed inside the CSS background; background-size:cover fills the
            // view without distorting the image.
            timeStampLabel.loadDataWithBaseURL(null, mediumPriority + overlayURL + lowPriority
            ,"text/html", "UTF-8", null);
            mapView.legendIsVisible = true;
            mapView.invalidateOptionsMenu();
        }
    }

    public void addValidLabel(String validLabel) {
        MapView mapView = (MapView) getActivity();
        if (mapView != null) {
            TextView timeStampView = mapView.findViewById(R.id.timeLabel);
            if (timeStampView != null)
                timeStampView.setText(validLabel);
        }
    }
}
