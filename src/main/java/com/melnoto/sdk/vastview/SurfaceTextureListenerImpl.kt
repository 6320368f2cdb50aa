/*
 * Gives the controller a Surface that wraps the texture once it becomes available. Size changes
 * and frame updates are ignored.
 */
package com.melnoto.sdk.vastview

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView

internal class SurfaceTextureListenerImpl(private val host : VastViewController) : TextureView.SurfaceTextureListener {

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {}

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Returning false tells TextureView not to release the SurfaceTexture when it is destroyed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return false
    }

    override fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        host.surface = Surface(surfaceTexture)
    }

}
