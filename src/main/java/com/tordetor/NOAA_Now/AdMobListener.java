/*
 * Resizes a view inside a RelativeLayout after an ad load: on success it wraps its content and
 * sits above the adView element, and on failure it fills its parent's height. The view must
 * already carry RelativeLayout params, which are read once and changed in place.
 */
package com.tordetor.NOAA_Now;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdMobListener extends AdListener {

    private final View view;
    private final RelativeLayout.LayoutParams layoutParams;

    public AdMobListener(View view) {
        this.view = view;
        layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
    }

    @Override
    public void onAdLoaded() {
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.adView);
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }
}
