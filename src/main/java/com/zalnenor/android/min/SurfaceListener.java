/*
 * Relays TextureView surface callbacks for one ad view into the shared SurfaceManager. The
 * available and size-changed callbacks adopt the texture as the manager's surface only when none
 * is held or this view tops the main-view ranking, then pass it to the registered listener. The
 * destroyed callback keeps the manager's current texture alive while a listener is registered.
 */
package com.zalnenor.android.min;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import j$.util.Objects;

public final class SurfaceListener implements TextureView.SurfaceTextureListener {
  public final AdView view;
  public final SurfaceManager manager;

  public SurfaceListener(AdView adView, SurfaceManager surfaceManager) {
    this.view = adView;
    this.manager = surfaceManager;
  }

  // Frame updates need no handling.
  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    SurfaceHandle handle = new SurfaceHandle(surfaceTexture, this.view.getMeasuredWidth(), this.view.getMeasuredHeight());
    SurfaceManager surfaceManager = this.manager;
    Objects.toString(handle);
    SurfaceHandle surfaceHandle = surfaceManager.surface;
    // Returning true lets the TextureView release the texture, which happens when it is not the
    // manager's current one or no listener exists to use it.
    if (surfaceHandle == null || surfaceTexture != surfaceHandle.texture || surfaceManager.listener == null) {
      return true;
    }
    // Keep the texture alive; it is released in setListener once the listener is removed.
    surfaceManager.surfaceReady = false;
    return false;
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
    SurfaceHandle handle = new SurfaceHandle(surfaceTexture, i, i2);
    AdView adView = this.view;
    SurfaceManager surfaceManager = this.manager;
    Objects.toString(handle);
    Objects.toString(adView);
    // A view that is not top-ranked cannot replace a surface the manager already holds; with none
    // held, any view's texture is taken.
    if (surfaceManager.surface == null || adView.equals(MainViewTracker.getInstance().visibleViews.top())) {
      Objects.toString(handle);
      surfaceManager.surfaceReady = true;
      surfaceManager.surface = handle;
      ResultCallback resultCallback = surfaceManager.listener;
      if (resultCallback != null) {
        resultCallback.accept(handle);
      }
    }
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    SurfaceHandle handle = new SurfaceHandle(surfaceTexture, i, i2);
    AdView adView = this.view;
    SurfaceManager surfaceManager = this.manager;
    Objects.toString(handle);
    Objects.toString(adView);
    // Same rule as onSurfaceTextureAvailable, so the replacement handle carries the new width and
    // height and the listener is told again.
    if (surfaceManager.surface == null || adView.equals(MainViewTracker.getInstance().visibleViews.top())) {
      Objects.toString(handle);
      surfaceManager.surfaceReady = true;
      surfaceManager.surface = handle;
      ResultCallback resultCallback = surfaceManager.listener;
      if (resultCallback != null) {
        resultCallback.accept(handle);
      }
    }
  }
}
