// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

public interface FullscreenPlacementListener {
    void onPauseForAd(Placement placement);

    void onResumeAfterAd(Placement placement);

    void onHaveAd(Placement placement);

    void onNoAd(Placement placement);
}
