package com.zalnenor.android.min;

import java.util.Objects;

/**
 * An image resource, storing its URL, media type and size.
 *
 * @see AdCreative
 */
public final class ImageResource implements Resource {

    /**
     * The resource's URL
     */
    public final String url;

    /**
     * The media type of the resource
     */
    public final String mediaType;

    /**
     * The resource's width
     */
    public final int width;
    /**
     * The resource's height
     */
    public final int height;

    /**
     * Creates a new image resource
     *
     * @param url       the URL of the resource
     * @param mediaType the mediaType type of the resource
     * @param width     the width of the resource
     * @param height    the height of the resource
     */
    public ImageResource(String url, String mediaType, int width, int height) {
        super();
        // Values are stored as given; parseImageResource is where non-positive sizes and empty
        // links are rejected.
        this.url = url;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
    }

    /**
     * Two resources are equal when URL, media type and both dimensions match; hashCode below uses
     * the same four fields.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageResource that = (ImageResource) o;
        return width == that.width && height == that.height &&
                Objects.equals(url, that.url) &&
                Objects.equals(mediaType, that.mediaType);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(url, mediaType, width, height);
    }
}
