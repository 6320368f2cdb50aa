package com.tordetor.NOAA_Now;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordetor.NOAA_Now";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "10.50";
  public static final int VERSION_CODE = 259;
}
