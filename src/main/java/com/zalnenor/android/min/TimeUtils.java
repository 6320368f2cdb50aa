package com.zalnenor.android.min;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Methods to parse and format time values and to read attributes and image resources from XML nodes.
 */
public abstract class TimeUtils {

    /**
     * Hours take exactly two digits, so the largest accepted value is 99:59:59.999, which is
     * 359999999 ms and still fits in an int.
     */
    public static final Pattern HMS_PATTERN = Pattern.compile("(\\d{2}):([0-5][0-9]):([0-5][0-9])");
    /**
     * The fraction must be exactly three digits; "01:02:03.5" matches neither pattern.
     */
    public static final Pattern HMS_MILLIS_PATTERN = Pattern.compile("(\\d{2}):([0-5][0-9]):([0-5][0-9])\\.([0-9]{3})");
    /**
     * Accepts one to three digits, so values above 100% match as well.
     */
    public static final Pattern PERCENT_PATTERN = Pattern.compile("(\\d{1,3})%");

    /**
     * Returns the time in millis from a string time format converting from a numeric format.
     *
     * @param time the time string in the format hh:mm:ss or hh:mm:ss.mmm
     * @return the time in milliseconds
     * @throws TimeFormatException on invalid time format errors
     */
    public static long parseTime(String time) throws TimeFormatException {
        // check for h:m:s
        Matcher hms_matcher = HMS_PATTERN.matcher(time);
        // Both patterns use matches(), so the whole string must fit and surrounding spaces are
        // rejected.
        Matcher hms_millis_matcher = HMS_MILLIS_PATTERN.matcher(time);
        Matcher timePattern;
        if (hms_matcher.matches()) {
            timePattern = hms_matcher;
        } else {
            timePattern = hms_millis_matcher;
            if (!timePattern.matches()) {
                throw new TimeFormatException("invalid time format: " + time, null);
            }
        }

        int hours = Integer.parseInt(timePattern.group(1)) * 3600000;
        int minutes = Integer.parseInt(timePattern.group(2)) * 60000;
        int seconds = Integer.parseInt(timePattern.group(3)) * 1000;

        int millis = 0;
        // Only the millisecond pattern has a fourth group. Example: "01:02:03.456" gives 3600000 +
        // 120000 + 3000 + 456 = 3723456.
        if (timePattern.groupCount() == 4) {
            millis = Integer.parseInt(timePattern.group(4));
        }

        return hours + minutes + seconds + millis;
    }

    /**
     * Returns the time in millis from a string time or a percentage format according to the video
     * duration.
     *
     * @param time     the time string to be formatted in the format hh:mm:ss, hh:mm:ss.mmm or
     *                 percent
     * @param duration the video duration (in case of percent time format)
     * @return the time in milliseconds
     * @throws TimeFormatException on invalid time format errors
     */
    public static long parseTimeOrPercent(String time, long duration) throws TimeFormatException {
        // Clock formats are tried first; a percentage is considered only after parseTime fails.
        try {
            return parseTime(time);
        } catch (TimeFormatException e) {
            // When duration is not positive, every non-clock string reports the duration error,
            // even one that is not a percentage.
            Matcher percent_matcher = PERCENT_PATTERN.matcher(time);
            if (percent_matcher.matches() && duration > 0) {
                // Example: "25%" with duration 60000 gives 0.25 * 60000 = 15000.
                float percent = Integer.parseInt(percent_matcher.group(1)) / 100f;
                return (long) (percent * duration);
            } else if (duration <= 0) {
                throw new TimeFormatException("trying to decode a percentage time on an invalid duration", null);
            } else {
                throw new TimeFormatException("invalid time format: " + time, null);
            }
        }
    }

    /**
     * Returns the time as a string formatted as: hh:mm:ss.mmm.
     *
     * @param time the time to format, in millis
     * @return the formatted time stamp
     */
    public static String formatTime(long time) {
        // Hours are not wrapped at 24. Example: 3723456 formats as "01:02:03.456", and 100 hours
        // gives three hour digits.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1),
                TimeUnit.MILLISECONDS.toMillis(time) % TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Retrieves a named attribute from an XML map or null, if it does not exist.
     *
     * @param map           the map to get from
     * @param attributeName the attribute name to be retrieved
     * @return string attribute value, or null
     */
    public static String getAttribute(NamedNodeMap map, String attributeName) {
        Node node = map.getNamedItem(attributeName);
        if (null == node) return null;
        String value = node.getNodeValue();
        if (null == value) return null;
        // Values are trimmed; a missing attribute or null value gives null.
        return value.trim();
    }

    /**
     * Parses an image resource from an XML node.
     *
     * @param xPath the xPath object used to query the node
     * @param node  the node holding the resource
     * @return the parsed image resource
     * @throws TimeFormatException on error parsing the resource
     */
    public static ImageResource parseImageResource(XPath xPath, Node node) throws TimeFormatException {
        // extract the dimensions
        int width = -1;
        // Missing or non-numeric sizes stay -1 and are rejected by the check below.
        String widthValue = getAttribute(node.getAttributes(), "width");
        if (widthValue != null) try {
            width = Integer.parseInt(widthValue);
        } catch (Exception ignored) {
        }
        int height = -1;
        String heightValue = getAttribute(node.getAttributes(), "height");
        if (heightValue != null) try {
            height = Integer.parseInt(heightValue);
        } catch (Exception ignored) {
        }
        NodeList resources;
        try {
            resources = (NodeList)
                    xPath.evaluate("StaticResource", node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new TimeFormatException("error parsing StaticResource", e);
        }
        if (resources.getLength() < 1) {
            throw new TimeFormatException("does not contain StaticResource", null);
        }
        // Only the first StaticResource is used; any further ones are ignored.
        Node resourceNode = resources.item(0);

        final String mediaType = getAttribute(resourceNode.getAttributes(), "creativeType");
        // Trimmed, so text that is only whitespace counts as an empty link.
        final String link = resourceNode.getTextContent().trim();

        // Width and height must be positive, and both creativeType and a non-empty URL must be
        // present.
        if ((width <= 0) || (height <= 0) || (mediaType == null) || (link.length() == 0)) {
            throw new TimeFormatException("invalid image resource: " + node.getNodeName(), null);
        }
        return new ImageResource(link, mediaType, width, height);
    }
}
