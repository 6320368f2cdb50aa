/*
 * Shows a map layer legend in a WebView, either as one remote image wrapped in a small HTML page
 * or as an HTML table built from a downloaded color-map XML document. The color-map path runs a
 * static AsyncTask that fetches and parses the XML with VTD-XML off the main thread, then hands
 * the finished HTML back in onPostExecute through a weak reference to the view. The public
 * shouldShow flag is shared between the two sides: when false, setFrameSize leaves the layout
 * alone and a finished download is not loaded. The view starts transparent and turns white once
 * legend content is loaded.
 */
package com.tordetor.NOAA_Now;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class LegendView extends WebView {

    /**
     * Read both before resizing and after a background parse finishes, so clearing it stops a
     * pending legend from appearing.
     */
    public boolean shouldShow = true;

    public LegendView(Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public LegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public LegendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public LegendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Resizes through the view's existing layout parameters and asks for a new layout pass; does
     * nothing while shouldShow is false.
     */
    public void setFrameSize(int width, int height) {
        if (shouldShow) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = width;
            params.height = height;
            requestLayout();
        }
    }

    public void createLegendWithUrl(String imgUrl) {
        WebSettings settings = this.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // The image is centered and capped at 95% of the width and 90% of the height, so it scales
        // down to fit the frame.
        String html = "<!DOCTYPE html><html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<style type=\"text/css\">" +
                "body{padding:0;margin:0;top:0;left:0;width:100%;height:100%;}" +
                "img{display:block;max-width:95%;max-height:90%;margin:auto;}" +
                "</style></head><body><div id=\"content\">" +
                "<img src=\"" + imgUrl + "\" />" +
                "</div></body></html>";

        this.loadDataWithBaseURL (null, html, "text/html", "UTF-8", null);
        this.setBackgroundColor(Color.WHITE);
    }

    public void createLegendWithColorMap(String infoUrl) {
        // Uses the shared thread pool executor rather than the default serial one, so this fetch
        // does not wait behind other queued AsyncTasks.
        new LegendParser(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, infoUrl);
    }

    /**
     * Static so the task keeps no implicit reference to the view; the view is reached only through
     * the weak reference and can be collected while the download is still running.
     */
    private static class LegendParser extends AsyncTask<String, Void, String> {

        private final WeakReference<LegendView> viewReference;

        public LegendParser(LegendView _view) {
            viewReference = new WeakReference<>(_view);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String html = null;
            InputStream in = null;
            HttpURLConnection httpConn = null;

            try {

                URL connection = new URL(url);
                httpConn = (HttpURLConnection) connection.openConnection();
                httpConn.setConnectTimeout(10000);
                httpConn.setReadTimeout(10000);

                int response = httpConn.getResponseCode();

                // A 302, 301 or 303 response is followed one hop by opening a new connection to
                // its Location header with the same timeouts; a further redirect from there is not
                // followed. Any other non-200 status falls through to getInputStream, which throws
                // for error statuses, so the catch returns null.
                if (response != HttpURLConnection.HTTP_OK) {
                    if (response == HttpURLConnection.HTTP_MOVED_TEMP
                            || response == HttpURLConnection.HTTP_MOVED_PERM
                            || response == HttpURLConnection.HTTP_SEE_OTHER) {

                        String newUrl = httpConn.getHeaderField("Location");
                        httpConn.disconnect();
                        URL newConnection = new URL(newUrl);
                        httpConn = (HttpURLConnection) newConnection.openConnection();
                        httpConn.setConnectTimeout(10000);
                        httpConn.setReadTimeout(10000);
                    }
                }

                in = httpConn.getInputStream();
                byte[] data = IOUtils.toByteArray(in);

                VTDGen vg = new VTDGen();

                vg.setDoc(data);
                vg.parse(true);

                VTDNav vn = vg.getNav();

                String title = "";
                String units = "";
                String minLabel = "";
                String maxLabel = "";
                int thirdLevelIncrement = 0;

                // Wrapper color maps titled "No Data" / "Classifications" hold the real one nested inside
                if (vn.toElement(VTDNav.FC, "ColorMap")) {
                    // After this block the cursor rests on the innermost ColorMap reached, and
                    // thirdLevelIncrement counts the nested levels below the first ColorMap: 0, 1
                    // or 2. For example ColorMap "No Data" > ColorMap "Classifications" > ColorMap
                    // "Rainfall" ends on "Rainfall" with thirdLevelIncrement 2.
                    int tIndex = vn.getAttrVal("title");
                    if (tIndex != -1) {
                        title = vn.toNormalizedString(tIndex);

                        if (title.equals("No Data") && vn.toElement(VTDNav.FC, "ColorMap")) {
                            thirdLevelIncrement = 1;
                            tIndex = vn.getAttrVal("title");
                            if (tIndex != -1) {
                                title = vn.toNormalizedString(tIndex);

                                if (title.equals("Classifications") && vn.toElement(VTDNav.FC, "ColorMap")) {
                                    thirdLevelIncrement = 2;
                                    tIndex = vn.getAttrVal("title");
                                    if (tIndex != -1) {
                                        title = vn.toNormalizedString(tIndex);
                                    }
                                }
                            }
                        }
                    }
                }

                // Units come from whichever ColorMap the cursor is on, so they belong to the
                // innermost one; units "mm" give the suffix " (mm)".
                int unitsIndex = vn.getAttrVal("units");
                if (unitsIndex != -1) {
                    units = String.format(Locale.US, " (%s)", vn.toNormalizedString(unitsIndex));
                }

                // Moving into Legend leaves the cursor below the ColorMap, which is why the cursor
                // is repositioned before the entries are read.
                if (vn.toElement(VTDNav.FC, "Legend")) {
                    int minIndex = vn.getAttrVal("minLabel");
                    int maxIndex = vn.getAttrVal("maxLabel");
                    minLabel = (minIndex != -1) ? vn.toNormalizedString(minIndex) : "";
                    maxLabel = (maxIndex != -1) ? vn.toNormalizedString(maxIndex) : "";
                }

                // Rewinds to the root element and descends 1 + thirdLevelIncrement ColorMap
                // levels, landing on the same ColorMap the title came from.
                vn.toElement(VTDNav.ROOT);
                vn.toElement(VTDNav.FC, "ColorMap");

                for (int i=0; i < thirdLevelIncrement; i++) {
                    vn.toElement(VTDNav.FC, "ColorMap");
                }

                int rgbVal;
                // Counts every ColorMapEntry, including those without an rgb attribute, and serves
                // as the colspan so the title and label rows span the color row.
                int colorStops = 0;
                StringBuilder colorStrings = new StringBuilder();
                // This row is left open here and closed by the final "</tr>" appended after
                // colorStrings.
                colorStrings.append("<tr style=\"height:12px;\">");

                if (vn.toElement(VTDNav.FC, "Entries")) {
                    if (vn.toElement(VTDNav.FC, "ColorMapEntry")) {
                        do {
                            ++colorStops;
                            rgbVal = vn.getAttrVal("rgb");
                            if (rgbVal != -1) {
                                colorStrings.append("<td style=\"background-color:rgb(")
                                        .append(vn.toNormalizedString(rgbVal))
                                        .append(");\"></td>");
                            }
                        } while (vn.toElement(VTDNav.NS, "ColorMapEntry"));
                    }
                }

                StringBuilder colorBuilder = new StringBuilder();

                colorBuilder.append("<!DOCTYPE html><html><head>")
                        .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">")
                        .append("<style type=\"text/css\">")
                        .append("body{padding:0;margin:0;top:0;left:0;width:100%;height:100%;}")
                        .append("table{border-collapse:collapse;table-layout:fixed;width:95%;height:95%;margin:auto;}")
                        .append("td{text-align:center;font-family:\"Droid Sans\",sans-serif;font-size:10px;line-height:10px;color:#000000;}")
                        .append("</style></head><body><div id=\"content\"><table>");

                // Only a title of exactly "Unknown" suppresses the heading row; an empty title, as
                // when no ColorMap has a title attribute, still produces an empty heading row.
                if (!title.equals("Unknown")) {
                    colorBuilder.append("<tr><td colspan=\"")
                            .append(colorStops)
                            .append("\">")
                            .append(title)
                            .append(units).append("</td></tr>");
                }

                // The min and max labels each span half the stops by integer division; with 10
                // stops each label cell spans 5 columns, aligned to the two ends of the color bar.
                colorBuilder.append("<tr><td colspan=\"")
                        .append(colorStops/2).append("\" style=\"text-align:left;\">")
                        .append(minLabel).append("</td>").append("<td colspan=\"")
                        .append(colorStops/2).append("\" style=\"text-align:right;\">")
                        .append(maxLabel).append("</td></tr>")
                        .append(colorStrings)
                        .append("</tr></table></div></body></html>");

                html = colorBuilder.toString();

            } catch (Exception ex) {
                // Any download or parse failure yields null, which onPostExecute treats as nothing
                // to show.
                return null;
            } finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
                if(httpConn != null) {
                    httpConn.disconnect();
                }
            }

            return html;
        }

        @Override
        protected void onPostExecute(String data) {
            LegendView view = viewReference.get();
            // The view may have been collected while the task ran, and null data means the
            // download or parse failed; in both cases the current content stays as it is.
            if (view == null || data == null) return;

            if (view.shouldShow) {
                // onPostExecute runs on the main thread, so the WebView can be touched here; white
                // replaces the transparent background set by the constructors.
                view.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                view.setBackgroundColor(0xffffffff);
            }
        }
    }
}
