/*
 * Holds a KML colour string and a colour mode and turns them into an Android colour int. It either
 * reorders the aabbggrr hex string or picks a random opaque colour; subclasses add their own style
 * fields.
 */
package com.tordetor.NOAA_Now;

import android.graphics.Color;

import java.util.Random;

public class KMLAbstractColorStyle {
    /**
     * Eight hex digits in KML aabbggrr order; the default is opaque white.
     */
    public String color;
    private int colorMode;
    public String styleID;

    private static final int KML_COLORMODE_NORMAL = 0;
    private static final int KML_COLORMODE_RANDOM = 1;

    public KMLAbstractColorStyle() {
        color = "ffffffff";
        colorMode = KML_COLORMODE_NORMAL;
    }
    public void applyColorMode(String mode) {
        // Only the exact string "random" selects random mode; null or any other value means
        // normal.
        if (mode != null && mode.equals("random")) {
            colorMode = KML_COLORMODE_RANDOM;
        } else {
            colorMode = KML_COLORMODE_NORMAL;
        }
    }
    public int getIntColor() {
        switch (colorMode) {
            case KML_COLORMODE_NORMAL: {
                if (color.length() == 8) {
                    // Example: "ff0000ff" gives alpha 255, red 255 from the low byte, green 0 and
                    // blue 0, which is opaque red. Non-hex text throws NumberFormatException to
                    // the caller.
                    long bgValue = Long.parseLong(color, 16);
                    long back = (bgValue >> 24 & 0xFF);
                    long front = bgValue & 0xFF;
                    long middle1 = (bgValue >> 8) & 0xFF;
                    long middle2 = (bgValue >> 16) & 0xFF;
                    return Color.argb((int) back, (int) front, (int) middle1, (int) middle2); // Opacity followed by ABGR values.
                } else return Color.argb(1, 1, 1, 1);
            }
            case KML_COLORMODE_RANDOM: {
                // Each call draws a fresh colour, so repeated calls return different values.
                Random rnd = new Random();
                byte[] bytes = new byte[3];
                rnd.nextBytes(bytes);
                return Color.argb(255, bytes[0] & 0xFF, bytes[1] & 0xFF, bytes[2] & 0xFF);
            }
            default:
                return  Color.argb(1, 1, 1, 1);
        }
    }
}
