package com.tordetor.NOAA_Now;

import java.util.Date;

public class FeedItem implements Comparable<FeedItem> {

    /**
     * TITLE
     */
    public String title = null;
    
    /**
     * URL
     */
    public String link = null;

    /**
     * SUMMARY
     */
    public String summary = null;
    
    /**
     * IN CASE WE WANT TO GET ENCLOSURE FEED
     * ITEMS OR SUMMARY LINKS
     */
    public Date date;
    public String enclosure = null;
    public boolean summaryLink;

    /** CONSTRUCTOR */
    FeedItem() {
    }

    public FeedItem copy() {
        FeedItem theCopy = new FeedItem();
        theCopy.title = title;
        theCopy.link = link;
        theCopy.date = date;
        theCopy.summary = summary;
        theCopy.enclosure = enclosure;
        theCopy.summaryLink = summaryLink;

        return theCopy;
    }

    /**
     * THIS COMPARES THE DATES
     */
    @Override
    public int compareTo(FeedItem another) {
        if (date != null && another.date != null) {
            return another.date.compareTo(date);
        }
        return 0;
    }

}
