/*
 * Polygon style that adds a fill flag, on by default, to the inherited color style.
 */
package com.tordetor.NOAA_Now;

public class KMLPolyStyle extends KMLAbstractColorStyle
{
	public boolean fill;

	public KMLPolyStyle()
	{
		fill = true;
	}
}
