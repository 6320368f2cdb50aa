/*
 * Icon style that adds a scale, a loaded KMLIcon and its href to the base colour handling.
 */
package com.tordetor.NOAA_Now;

public class KMLIconStyle extends KMLAbstractColorStyle {
    public float scale;
    public KMLIcon icon;
    public String href;

    public KMLIconStyle() {
        super();
    }
}
