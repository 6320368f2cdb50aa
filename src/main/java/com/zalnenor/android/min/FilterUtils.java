/*
 * Static helpers that test a string against a list of substrings, with both string checks built on
 * anyMatch, which stops at the first item passing the condition.
 */
package com.zalnenor.android.min;

import java.util.Collection;
import java.util.List;

public abstract class FilterUtils {
    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean noneMatches(String s, List candidates) {
      return candidates == null || candidates.isEmpty() || !FilterUtils.anyMatch(candidates, candidate -> s.contains((CharSequence) candidate));
    }

    /**
     * Null or empty candidates also count as a match here; "banner" with ["ann"] gives true, and
     * with ["x"] gives false.
     */
    public static boolean anyMatches(String s, List candidates) {
      return candidates == null || candidates.isEmpty() || FilterUtils.anyMatch(candidates, candidate -> s.contains((CharSequence) candidate));
    }

    public static boolean anyMatch(Collection collection, Condition condition) {
        for (Object item : collection) {
            if (condition.test(item)) {
                return true;
            }
        }
        return false;
    }
}
