// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

import android.app.Activity;

public final class AATKit {
    static AATKitConfiguration configuration;
    static AATKitRuntimeConfiguration runtimeConfiguration;

    private AATKit() {}

    public static void init(AATKitConfiguration config) {
        configuration = config;
    }

    public static void reconfigure(AATKitRuntimeConfiguration config) {
        runtimeConfiguration = config;
    }

    public static void onActivityResume(Activity activity) {}

    public static void onActivityPause(Activity activity) {}

    public static FullscreenPlacement createFullscreenPlacement(String name) {
        return new FullscreenPlacement(name);
    }

    public static AutoLoadBannerPlacement createAutoLoadBannerPlacement(String name, BannerPlacementSize size) {
        // Ignores the size, which the real SDK uses to set the banner dimensions of the placement.
        return new AutoLoadBannerPlacement(name);
    }
}
