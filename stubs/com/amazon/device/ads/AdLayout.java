// Stand-in for Amazon Mobile Ads (not served by any registry): no ad ever loads.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View {
    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DefaultAdListener listener) {}

    public void setTimeout(int timeout) {}

    public boolean loadAd(AdTargetingOptions options) {
        return false;
    }

    public void destroy() {}
}
