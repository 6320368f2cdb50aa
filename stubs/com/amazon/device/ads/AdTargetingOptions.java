// Stand-in for Amazon Mobile Ads (not served by any registry): no ad ever loads.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
