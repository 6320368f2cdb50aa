package com.zalnenor.android.min;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.zalnenor.android.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * The DeviceInfoProvider class is a concrete implementation of the DeviceInfoBase class that
 * provides device information.
 */
public final class DeviceInfoProvider extends DeviceInfoBase {
  public final Context context;
  public final CachedValue webUserAgent;
  public final CachedValue systemUserAgent;
  public final CachedValue androidId;
  public final CachedValue deviceFormat;
  public final LocationCache locationCache;
  public final Mapper localeProvider;

  /**
   * Constructs a new DeviceInfoProvider object with the given ProviderConfig, Context, and
   * locale mapper.
   */
  public DeviceInfoProvider(ProviderConfig config, Context context, Mapper localeProvider) {
    super(config);
    // The application context keeps this provider from holding an activity alive.
    this.context = context.getApplicationContext();
    this.localeProvider = localeProvider;
    this.deviceFormat = new CachedValue(this::detectDeviceFormat);
    this.systemUserAgent = new CachedValue(this::readSystemUserAgent);
    this.webUserAgent = new CachedValue(this::readWebUserAgent);
    this.androidId = new CachedValue(this::readAndroidId);
    // Location is re-read at most once per 5000 ms; see getLocation.
    this.locationCache = new LocationCache(this::findBestLocation, 5000);
  }

  @Override
  public final int getDisplayWidth() {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Converts pixels to dp, rounded down. Example: 1080 px at density 2.75 gives 392.7, reported
    // as 392.
    return (int) Math.floor(displayMetrics.widthPixels / displayMetrics.density);
  }

  @Override
  public final int getDisplayHeight() {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return (int) Math.floor(displayMetrics.heightPixels / displayMetrics.density);
  }

  @Override
  public final String getDeviceName() {
    return Build.DEVICE;
  }

  @Override
  public final String getLocale() {
    return (String) this.localeProvider.apply(Locale.getDefault());
  }

  @Override
  public final String getSystemUserAgent() {
    return (String) this.systemUserAgent.get();
  }

  @Override
  public final String getModel() {
    return Build.MODEL;
  }

  @Override
  public final Location getLocation() {
    LocationCache cache = this.locationCache;
    Object location;
    // Holding the cache lock means only one caller runs the supplier at a time. Example: with a
    // 5000 ms max age and lastUpdate at 10000, the next refresh happens after 15000. A null
    // location is cached as well until it expires.
    synchronized (cache) {
      long currentTimeMillis = System.currentTimeMillis();
      long lastUpdate = cache.lastUpdate;
      // Refresh when the cached value is older than the cache's max age or was never loaded
      if (cache.maxAge + lastUpdate < currentTimeMillis || lastUpdate == 0L) {
        cache.value = cache.supplier.get();
        cache.lastUpdate = currentTimeMillis;
      }
      location = cache.value;
    }
    return (Location) location;
  }

  /**
   * Returns the device orientation.
   * <br/><br/>
   * The device orientation can be one of three values:
   * <ul>
   * <li>DeviceOrientationPortrait</li>
   * <li>DeviceOrientationLandscape</li>
   * <li>DeviceOrientationUnknown</li>
   * </ul>
   * <br/><br/>
   * The returned value is based on the current orientation of the device.
   * 
   * @return the device orientation
   * @see DeviceOrientation
   */
  @Override
  public final DeviceOrientation getOrientation() {
    DeviceOrientation deviceOrientation;
    int configuration = this.context.getResources().getConfiguration().orientation;
    // 1 and 2 are Android's Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. Any
    // other value, including undefined, maps to Unknown.
    if (configuration != 1) {
      if (configuration != 2) {
        deviceOrientation = DeviceOrientation.DeviceOrientationUnknown;
        return deviceOrientation;
      }
      deviceOrientation = DeviceOrientation.DeviceOrientationLandscape;
      return deviceOrientation;
    }
    deviceOrientation = DeviceOrientation.DeviceOrientationPortrait;
    return deviceOrientation;
  }

  /**
   * Returns the Android ID of the device.
   *
   * @return the Android ID
   * @see Settings.Secure#ANDROID_ID
   */
  @Override
  public final String getAndroidId() {
    return (String) this.androidId.get();
  }

  /**
   * Returns the OS version of the device.
   * 
   * @return the OS version
   */
  @Override
  public final String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  /**
   * Returns the device format.
   * 
   * @return the device format
   */
  @Override
  public final DeviceFormat getDeviceFormat() {
    return (DeviceFormat) this.deviceFormat.get();
  }

  /**
   * Returns the user agent of the web browser.
   * 
   * @return the user agent
   */
  @Override
  public final String getWebUserAgent() {
    return (String) this.webUserAgent.get();
  }

  public final DeviceFormat detectDeviceFormat() {
    // The answer comes from a boolean resource, so it follows whichever resource qualifiers match
    // the device.
    return this.context.getResources().getBoolean(R.bool.feedad_tablet) ? DeviceFormat.DeviceFormatTablet : DeviceFormat.DeviceFormatPhone;
  }

  public final String readAndroidId() {
    // "android_id" is the key behind Settings.Secure.ANDROID_ID. The result may be null.
    return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
  }

  public final Location findBestLocation() {
    // Each pair holds a provider name and the permission it needs. Gps comes first, so a fresh gps
    // fix is preferred over network.
    Object[][] providers = new String[][]{new String[]{"gps", "android.permission.ACCESS_FINE_LOCATION"}, new String[]{"network", "android.permission.ACCESS_COARSE_LOCATION"}};
    LocationManager locationManager = (LocationManager) this.context.getSystemService("location");
    // The permission filter runs before any LocationManager call, so unpermitted providers are
    // never queried. Fixes older than five minutes are dropped. The result is null when nothing
    // passes.
    return (Location) ListQuery.of(Arrays.asList(providers)).filter(
            // Check if the app has permission to access the location
            provider -> 
            ContextCompat.checkSelfPermission(this.context, ((String[]) provider)[1])
            == PackageManager.PERMISSION_GRANTED).map(
            // Map the provider to its name
            provider -> ((String[]) provider)[0]).filter(
            // Check if the provider is enabled
            provider -> locationManager.isProviderEnabled((String) provider)).map(
            // Map the provider to its location
            provider -> locationManager.getLastKnownLocation((String) provider)).filter(
            // Check if the location is not too old
            location -> 
            location != null && System.currentTimeMillis() - ((Location) location).getTime() <= DateUtils.MINUTE_IN_MILLIS * 5).first(); // Take the first location
    
  }

  public final String readSystemUserAgent() {
    try {
      // Returns null when the property is unset. The empty string only comes from a
      // SecurityException.
      return System.getProperty("http.agent");
    } catch (SecurityException unused) {
      return "";
    }
  }

  public final String readWebUserAgent() {
    return WebSettings.getDefaultUserAgent(this.context);
  }
}
