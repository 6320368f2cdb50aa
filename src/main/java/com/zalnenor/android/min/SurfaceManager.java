/*
 * Process-wide holder of the single texture surface shared with SurfaceListener. acquireSurface
 * hands the surface to an ad view, setListener registers the consumer told of new surfaces, and
 * surfaceReady records whether the held texture is still live in a view.
 */
package com.zalnenor.android.min;

import android.graphics.SurfaceTexture;

import j$.util.Objects;

public final class SurfaceManager {
  public static SurfaceManager instance;
  public ResultCallback listener;
  public SurfaceHandle surface;
  public boolean surfaceReady = false;

  public static SurfaceManager getInstance() {
    if (instance == null) {
      instance = new SurfaceManager();
    }
    return instance;
  }

  public final SurfaceHandle acquireSurface(AdView adView) {
    Objects.toString(adView);
    SurfaceTexture texture = adView.getTextureView().getSurfaceTexture();
    if (surface != null || texture != null) {
      // With no view texture, the held surface is returned only while not marked ready and is
      // marked ready, so a second such call returns null.
      if (texture == null && !surfaceReady) {
        surfaceReady = true;
      } else if (texture == null || !adView.equals(MainViewTracker.getInstance().visibleViews.top())) {
        adView.toString();
        return null;
      } else {
        surface = new SurfaceHandle(texture, adView.getTextureView().getMeasuredWidth(), adView.getTextureView().getMeasuredHeight());
        Objects.toString(surface);
        surfaceReady = true;
        ResultCallback resultCallback = listener;
        if (resultCallback != null) {
          resultCallback.accept(surface);
        }
      }
      adView.toString();
      return surface;
    }
    return null;
  }

  public final void setListener(ResultCallback callback) {
    Objects.toString(callback);
    listener = callback;
    // When deleting a callback, make sure we don't leave a stale surface around
    if (callback == null && surface != null) {
      if (!surfaceReady) {
        // The view no longer holds this texture, so it is released here.
        surface.texture.release();
        surface = null;
      }
    }
  }
}
