/*
 * Carries the settings for a custom context icon: image and click URLs, size, corner position, and
 * view and click trackers.
 */
package com.melnoto.sdk.contexticon

import com.melnoto.sdk.position.HorizontalPosition
import com.melnoto.sdk.position.VerticalPosition

internal class ContextIconConfig(
    val iconUrl: String?,
    val iconClickUrl: String?,
    val width: Int,
    val height: Int,
    val positionX: HorizontalPosition,
    val positionY: VerticalPosition,
    val viewTrackers: ArrayList<IconTracker>,
    val clickTrackers: ArrayList<IconTracker>,
)
