/*
 * Holds one ad creative's data as final fields filled in a single pass from an AdCreativeBuilder,
 * and gives it value equality and hashing over all twelve of those fields. The three lists are
 * stored as the builder's own list objects, so a change made through the builder after
 * construction also changes this creative's equality and hash.
 */
package com.zalnenor.android.min;

import j$.util.Objects;

import java.util.ArrayList;

/**
 * A VAST creative with its image resource and tracking data.
 */
public final class AdCreative implements Creative {

    /**
     * The ad ID
     */
    public final String adId;
    /**
     * The creative image resource
     */
    public final ImageResource resource;
    /**
     * The width
     */
    public final int minWidth;
    /**
     * The height
     */
    public final int minHeight;

    /**
     * The start time
     */
    public final long startMillis;
    /**
     * The end time
     */
    public final long endMillis;
    /**
     * The creative click through URL
     */
    public final String clickUrl;
    /**
     * The creative priority
     */
    public final int priority;
    /**
     * The tracking events
     */
    public final ArrayList trackingUrls;


    /**
     * the ad title
     */
    public final String title;

    /**
     * The impression URLs
     */
    public final ArrayList impressionUrls;
    /**
     * The error URLs
     */
    public final ArrayList errorUrls;

    /**
     * Copies each builder field one to one, with no validation, so any null or unset builder value
     * is kept as it is; the list fields share the builder's list instances.
     */
    public AdCreative(AdCreativeBuilder builder) {
        adId = builder.adId;
        resource = builder.resource;
        minWidth = builder.minWidth;
        minHeight = builder.minHeight;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        clickUrl = builder.clickUrl;
        priority = builder.priority;
        trackingUrls = builder.trackingUrls;
        title = builder.title;
        impressionUrls = builder.impressionUrls;
        errorUrls = builder.errorUrls;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof means only another AdCreative can
        // be equal; a null argument yields false.
        if (o == null || getClass() != o.getClass()) return false;
        final AdCreative that = (AdCreative) o;
        // The primitive fields are compared first as a cheap early exit. The rest go through
        // Objects.equals, so two null fields count as equal, and startMillis/endMillis are boxed
        // to Long before comparison.
        return minWidth == that.minWidth &&
                minHeight == that.minHeight &&
                priority == that.priority &&
                Objects.equals(adId, that.adId) &&
                Objects.equals(resource, that.resource) &&
                Objects.equals(startMillis, that.startMillis) &&
                Objects.equals(endMillis, that.endMillis) &&
                Objects.equals(clickUrl, that.clickUrl) &&
                Objects.equals(trackingUrls, that.trackingUrls) &&
                Objects.equals(title, that.title) &&
                Objects.equals(impressionUrls, that.impressionUrls) &&
                Objects.equals(errorUrls, that.errorUrls);
    }

    @Override
    public final int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal creatives always produce
        // equal hash codes.
        return Objects.hash(adId, resource, minWidth, minHeight, startMillis, endMillis, clickUrl, priority, trackingUrls, title, impressionUrls, errorUrls);
    }
}
