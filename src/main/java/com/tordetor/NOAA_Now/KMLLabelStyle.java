/*
 * Label style that adds only a scale factor to the base colour handling.
 */
package com.tordetor.NOAA_Now;

public class KMLLabelStyle extends KMLAbstractColorStyle {
    public float scale;

    public KMLLabelStyle() {
        super();
    }
}
