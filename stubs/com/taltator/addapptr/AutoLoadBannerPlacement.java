// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

import android.view.View;
import android.widget.FrameLayout;

public class AutoLoadBannerPlacement implements Placement {
    private final String name;
    private AutoLoadBannerPlacementListener listener;
    private FrameLayout view;

    AutoLoadBannerPlacement(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setListener(AutoLoadBannerPlacementListener listener) {
        this.listener = listener;
    }

    public void setContentGravity(int gravity) {}

    public View getPlacementView() {
        if (view == null) {
            view = new FrameLayout(AATKit.configuration.application);
        }
        return view;
    }

    public void startAutoReload() {
        if (listener != null) {
            // Reports no ad at once and never reloads; the real placement keeps requesting banners
            // periodically.
            listener.onNoAd(this);
        }
    }

    public void stopAutoReload() {}
}
