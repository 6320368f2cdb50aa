/*
 * Holds one style's sub-styles for icons, labels, lines, polygons and balloons.
 */
package com.tordetor.NOAA_Now;

public class KMLStyle
{
	public KMLIconStyle iconStyle;
	public KMLLabelStyle labelStyle;
	public KMLLineStyle lineStyle;
	public KMLPolyStyle polyStyle;
	public KMLBalloonStyle balloonStyle;
}
