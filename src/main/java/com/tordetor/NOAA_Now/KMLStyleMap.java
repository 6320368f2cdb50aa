/*
 * Resolves style keys to style URLs through a list of pairs.
 */
package com.tordetor.NOAA_Now;

import java.util.ArrayList;

public class KMLStyleMap
{
	public String objectID;
	public final ArrayList<KMLPair> pairs;

	public KMLStyleMap()
	{
		this.pairs = new ArrayList<>();
	}

	/**
	 * Returns the URL from the first pair whose map has the key, so earlier pairs win, or null
	 * when no pair has it.
	 */
	public String styelUrlForKey(String key)
	{
		// Loop through the pairs
		for(KMLPair pair : pairs)
		{
			String styleUrl = pair.styleUrlMap.get(key);
			if(styleUrl != null)
			{
				return(styleUrl);
			}
		}

		return(null);
	}
}
