/*
 * One no-argument method through which an implementer receives a completion signal.
 */
package com.tordetor.NOAA_Now;

public interface KMLParserCallback {
    void onTaskCompleted();
}
