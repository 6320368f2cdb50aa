// Stand-in for Amazon Mobile Ads (not served by any registry): no ad ever loads.
package com.amazon.device.ads;

public class DefaultAdListener {
    public void onAdLoaded(Ad ad, AdProperties adProperties) {}

    public void onAdFailedToLoad(Ad ad, AdError adError) {}
}
