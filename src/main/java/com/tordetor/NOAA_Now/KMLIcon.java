/*
 * Reads the href child of the current KML element through a VTDNav cursor and loads its image.
 * http and https links are downloaded; other paths are decoded as files under basePath. Once the
 * cursor reaches href, it is moved back to the parent on every path, so the caller's position is
 * kept.
 */
package com.tordetor.NOAA_Now;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ximpleware.VTDNav;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KMLIcon {
    public String href;
    public Bitmap image;

    public KMLIcon(VTDNav vn, String basePath) {
        InputStream is = null;
        HttpURLConnection conn = null;
        boolean atHref = false;

        try {
            // If there is no href child, the cursor does not move and both fields stay null.
            if (vn.toElement(VTDNav.FIRST_CHILD, "href")) {
                atHref = true;
                int start = vn.getText();
                if (start != (-1)) {
                    String hrefPart = vn.toNormalizedString(start);
                    // An http(s) href is downloaded on the calling thread, so this
                    // constructor must not run on the main thread.
                    if (hrefPart.startsWith("http://") || hrefPart.startsWith("https://")) {
                        href = hrefPart;
                        URL url = new URL(href);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        is = conn.getInputStream();
                        image = BitmapFactory.decodeStream(is);
                    } else if (basePath != null) {
                        // A relative href with a null basePath leaves both fields null.
                        href = basePath + "/" + hrefPart;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        image = BitmapFactory.decodeFile(href, options);
                    }
                }
                vn.toElement(VTDNav.PARENT);
                atHref = false;
            }
        } catch (Exception ignored) {
            // Icon stays unset when it can't be read.
        } finally {
            // Restores the cursor when an exception skipped the normal return to the parent.
            if (atHref) {
                try {
                    vn.toElement(VTDNav.PARENT);
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
           if (conn != null) {
               conn.disconnect();
           }
        }
    }
}
