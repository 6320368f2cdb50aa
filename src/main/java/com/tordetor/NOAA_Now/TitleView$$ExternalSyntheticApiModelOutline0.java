/*
 * Declares an empty final class with no members in the app package.
 */
package com.tordetor.NOAA_Now;

public final class TitleView$$ExternalSyntheticApiModelOutline0 {}
