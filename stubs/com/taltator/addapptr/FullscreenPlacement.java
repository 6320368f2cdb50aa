// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

public class FullscreenPlacement implements Placement {
    private final String name;
    private FullscreenPlacementListener listener;

    FullscreenPlacement(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setListener(FullscreenPlacementListener listener) {
        this.listener = listener;
    }

    public boolean reload() {
        if (listener != null) {
            listener.onNoAd(this);
        }
        return false;
    }

    public boolean hasAd() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
