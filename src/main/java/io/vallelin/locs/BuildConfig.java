package io.vallelin.locs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.vallelin.locs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "2.5.9-RC18";
  public static final String androidValleLinBcnClassPath = "io.vallelin.xbcn";
  public static final String bcnClassPath = "io.vallelin.beacons";
  public static final String crashPackage = "io.vallelin";
  public static final String geofenceObserverKey = "geofenceObserverKey";
  public static final String locationUpdateKey = "locationUpdateKey";
  public static final String metaDataKeyForApiKey = "io.vallelin.ApiKey";
  public static final String metaDataKeyForWorkManagerOverride = "overrideWorkManagerInit";
  public static final String passiveLocUpdate = "io.vallelin.passiveLocUpdate";
  public static final String plClassPath = "io.vallelin.pl";
  public static final String plDeactivateClassPath = "io.vallelin.pl.init.PlcedInitializationHelper#deactivate";
  public static final String plInitializeClassPath = "io.vallelin.pl.init.PlcedInitializationHelper#initialize";
  public static final String psClassPath = "io.vallelin.ps";
  public static final String sdkClassPath = "io.vallelin.locs";
  public static final String sdkVersionSharedPrefsKey = "sdkVersionSharedPrefsKey";
  public static final String activityResultObserverKey = "activityResultObserverKey";
  public static final String activityTransitionResultObserverKey = "activityTransitionResultObserverKey";
  public static final String aidKey = "aidKey";
  public static final String beaconInitKey = "beaconInitKey";
  public static final String installIdKey = "vallelin.installId";
  public static final String lowPwrLocUpdateKey = "lowPwrLocUpdateKey";
  public static final String nonWakeupAlarmAction = "nonWakeupAlarmAction";
  /**
   * The SDK package name
   */
  @Deprecated
  public static final String APPLICATION_ID = "io.vallelin.locs";
  public static final int VERSION_CODE = 25919;
}
