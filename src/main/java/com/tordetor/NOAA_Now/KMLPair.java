/*
 * Wraps a styleUrlMap that starts with one key-value mapping and has room for a few more.
 */
package com.tordetor.NOAA_Now;

import java.util.HashMap;

public class KMLPair {
    public final HashMap<String, String> styleUrlMap;

    public KMLPair(String key, String value) {
        styleUrlMap = new HashMap<>(3);
        styleUrlMap.put(key, value);
    }
}
