/*
 * Line style that adds a width, 2.0 unless set, to the base colour handling.
 */
package com.tordetor.NOAA_Now;

public class KMLLineStyle extends KMLAbstractColorStyle {
    public float width;

    public KMLLineStyle(){
        super();
        width = 2.0f;
    }
}
