package com.tordetor.NOAA_Now;

import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

/**
 * A KML vec2 element (overlayXY, screenXY, rotationXY, size): its x and y attributes and their
 * units, 0 for "pixels", 1 for "fraction" (the KML default), 2 for "insetPixels". A missing x or
 * y stays 0.
 */
public class KMLVec2
{
	public double x;
	public double y;
	public int xUnits;
	public int yUnits;

	public KMLVec2(VTDNav vn) throws NavException
	{
		int i = vn.getAttrVal("x");
		if (i != -1) x = Double.parseDouble(vn.toNormalizedString(i));
		i = vn.getAttrVal("y");
		if (i != -1) y = Double.parseDouble(vn.toNormalizedString(i));
		xUnits = units(vn, "xunits");
		yUnits = units(vn, "yunits");
	}

	private static int units(VTDNav vn, String name) throws NavException
	{
		int i = vn.getAttrVal(name);
		if (i == -1) return 1;
		switch (vn.toNormalizedString(i))
		{
			case "fraction":
				return 1;
			case "insetPixels":
				return 2;
			default:
				return 0;
		}
	}
}
