/*
 * Balloon style that adds background and text colours. Both are in KML aabbggrr order and are
 * converted either to an Android int or to a web hex string.
 */
package com.tordetor.NOAA_Now;

import android.graphics.Color;

public class KMLBalloonStyle extends KMLAbstractColorStyle {
    public String bgColor;
    public String text;
    public String textColor;

    public KMLBalloonStyle() {
        super();
        textColor = "ff000000";
    }
    public int getIntBgColor() {
        // A null bgColor, or one of the wrong length, gives the same fallback as the base class.
        if (bgColor != null && bgColor.length() == 8) {
            long bgValue = Long.parseLong(bgColor, 16);
            long back = (bgValue >> 24 & 0xFF);
            long front = bgValue & 0xFF;
            long middle1 = (bgValue >> 8) & 0xFF;
            long middle2 = (bgValue >> 16) & 0xFF;
            return Color.argb((int) back, (int) front, (int) middle1, (int) middle2); // Opacity followed by ABGR values.
        } else return Color.argb(1, 1, 1, 1);
    }
    public String getWebTextColor() {
        String rgbValue = "000000";
        // Example: "ff0000ff" yields "ff0000", the rrggbb form with alpha dropped. Any length
        // other than 8 returns black, "000000".
        if (textColor.length() == 8) {
            String front = textColor.substring(6);
            String middle1 = textColor.substring(4, 6);
            String middle2 = textColor.substring(2, 4);
            rgbValue = front + middle1 + middle2;
        }
        return rgbValue;
    }
}
