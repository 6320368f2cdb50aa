/*
 * Lazily created process-wide tracker that ranks ad views by visible area and calls
 * onBecomeMainView on views that its ranking listener reports.
 */
package com.zalnenor.android.min;

import j$.util.Objects;

import java.util.Comparator;

public final class MainViewTracker {
  public static MainViewTracker instance = null;
  public final ViewRanking visibleViews;

  public MainViewTracker() {
    // The comparator is reversed, so larger percentages order first: 80 comes before 35.
    visibleViews = new ViewRanking((view) -> ((AdView) view).getVisibleAreaPercentage(),
        (Comparator<Float>) (aVal, bVal) -> bVal.compareTo(aVal));
    ResultCallback listener = (view) -> {
      AdView adView = (AdView) view;
      Objects.toString(adView == null ? "null" : adView.getTag());
      // A null view is only logged.
      if (adView != null) {
        adView.onBecomeMainView();
      }
    };
    visibleViews.listeners.addListener(listener);
  }

  public static MainViewTracker getInstance() {
    if (instance == null) {
      instance = new MainViewTracker();
    }
    return instance;
  }
}
