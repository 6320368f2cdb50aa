/*
 * Reads a screen overlay's four KMLVec2 positions from the child elements of the navigator's
 * current element. Any child that is absent or fails to read leaves its field null.
 */
package com.tordetor.NOAA_Now;

import com.ximpleware.VTDNav;

public class KMLScreenOverlay
{
	public final KMLVec2 overlayXY;
	public final KMLVec2 screenXY;
	public final KMLVec2 rotationXY;
	public final KMLVec2 size;
	/**
	 * Not set by the constructor.
	 */
	public KMLIcon icon;

	public KMLScreenOverlay(VTDNav vn)
	{
		overlayXY = childElementNamed("overlayXY", vn);
		screenXY = childElementNamed("screenXY", vn);
		rotationXY = childElementNamed("rotationXY", vn);
		size = childElementNamed("size", vn);
	}

	/**
	 * Moves to the first child with this name, builds the vector there, then returns to the parent
	 * so the next lookup starts from the overlay element again.
	 */
	private KMLVec2 childElementNamed(String name, VTDNav vn)
	{
		KMLVec2 childElem = null;
		try
		{
			if(vn.toElement(VTDNav.FIRST_CHILD, name))
			{
				childElem = new KMLVec2(vn);
				try
				{
					vn.toElement(VTDNav.PARENT);
				}
				catch (Exception e){}
			}
		}
		catch (Exception e){}

		return(childElem);
	}
}
