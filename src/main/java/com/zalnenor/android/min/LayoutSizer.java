package com.zalnenor.android.min;

import android.content.res.Resources;

import j$.util.Objects;

/**
 * Holds the layout configuration of a view and updates it from size updates.
 */
public final class LayoutSizer {
  public final LayoutView view;
  public LayoutConfig config;
  public final int[] dimensions;

  /**
   * Initializes the LayoutSizer with a LayoutView.
   * Sets up an integer array to hold the dimensions and a LayoutConfig with default dimensions.
   * 
   * @param view LayoutView whose size is to be calculated.
   */
  public LayoutSizer(LayoutView view) {
    this.view = view;
    this.dimensions = new int[2];
    // Until the first update, the config uses 1920x1080 with both fit flags set. Screen size is
    // read from the system display.
    this.config = new LayoutConfig(1920, 1080, true, true, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
  }

  /**
   * Updates the LayoutConfig with new dimensions based on the given LayoutUpdate object.
   * Converts the dimensions from the update to pixels using DensityUtils,
   * then invalidates the view and requests a new layout.
   * 
   * @param layoutUpdate New layout update with new dimensions.
   */
  public final void updateConfig(LayoutUpdate layoutUpdate) {
    Objects.toString(layoutUpdate);
    // Any LayoutUpdate that is not a SizeUpdate throws ClassCastException here.
    SizeUpdate sizeUpdate = (SizeUpdate) layoutUpdate;
    this.config = new LayoutConfig(DensityUtils.toPixels(sizeUpdate.width), DensityUtils.toPixels(sizeUpdate.height), sizeUpdate.fitWidth, sizeUpdate.fitHeight, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
    // invalidate redraws the view and requestLayout remeasures it, so both pick up the new config.
    view.invalidate();
    view.requestLayout();
  }
}
