/*
 * Describes one map layer: its source URL and extension, zoom range and attribution, and for dated
 * layers the date range, interval and legend. Each constructor fills a different kind of layer: a
 * default marine-data layer, a storm track from the link scan, a general tiled layer, or a dated
 * image layer with a legend.
 */
package com.tordetor.NOAA_Now;

import java.util.Date;

public class LayerData
{
	public String title;
	public String url;
	public String ext;
	public String layerAbstract;
	public String layerType;
	/**
	 * Holds a string resource id, set only by the no-argument constructor.
	 */
	public int layerTitle;
	public final int minZoom;
	public int maxZoom;

	public int id;
	public String layerAttribution;

	public String startDate;
	public String endDate;
	public char dateInterval;
	public String legendURL;
	public boolean isAnimated;
	/**
	 * Not set by any constructor, so these stay null until assigned.
	 */
	public Date currentStartDateSetting;
	public Date currentEndDateSetting;
	public int legendWidth;
	public int legendHeight;
	public String stormName;

	public LayerData()
	{
		this.title = "";
		this.url = "";
		this.ext = "";
		this.layerAbstract = "";
		this.layerType = "";

		this.layerTitle = R.string.ndbc;

		this.minZoom = 0;
		this.maxZoom = 9;
		this.id = 3;
		this.layerAttribution = "Marine data from NDBC";
	}

	/**
	 * Used by the storm scan. The basin name is stored in layerAbstract, and id and layerTitle
	 * stay at zero.
	 */
	public LayerData(String stormName, String KMLURL, String basin)
	{
		this.ext = "";
		this.layerType = "";
		this.title = stormName;
		this.url = KMLURL;
		this.layerAbstract = basin;
		this.minZoom = 0;
		this.maxZoom = 9;
		this.layerAttribution = "Storm Track from NRL";
	}

	public LayerData(String title, String url, String ext, int minZoom, int maxZoom, String dataType, String attribution)
	{
		this.layerAbstract = "";

		this.title = title;
		this.url = url;
		this.ext = ext;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.layerType = dataType;
		this.layerAttribution = attribution;
	}

	public LayerData(String title, String baseUrl, String ext, int maxZoom, String startDate, String endDate, char dateInterval, String legendURL)
	{
		this.layerAbstract = "";
		this.layerType = "";

		this.title = title;
		this.url = baseUrl;
		this.ext = ext;
		// Dated image layers start at zoom 1 rather than 0.
		this.minZoom = 1;
		this.maxZoom = maxZoom;
		this.layerAttribution = "Images from NASA LANCE";

		this.startDate = startDate;
		this.endDate = endDate;
		this.dateInterval = dateInterval;
		this.legendURL = legendURL;
	}
}
