// Stand-in for the AATKit ad SDK (not served by any registry): no ad ever loads.
package com.taltator.addapptr;

public enum BannerPlacementSize {
    Banner320x50,
    Banner468x60,
    Banner768x90
}
