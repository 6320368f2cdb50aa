/*
 * Holds a public AppConfig reference, an interface that supplies a client secret string.
 */
package com.zalnenor.android.min;

public class PlacementConfig {
  public AppConfig appConfig;

  public interface AppConfig {
    String getClientSecret();
  }
}
