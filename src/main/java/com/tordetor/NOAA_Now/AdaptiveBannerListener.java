/*
 * Resizes a view inside a RelativeLayout after an adaptive banner load; AVSatelliteView passes its
 * web view. On success the view wraps its content above ad_view_container, and on failure it fills
 * the parent height. The layout params must be RelativeLayout params, read once and changed in
 * place.
 */
package com.tordetor.NOAA_Now;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class AdaptiveBannerListener extends AdListener {

    private final View view;
    private final RelativeLayout.LayoutParams layoutParams;

    public AdaptiveBannerListener(View view) {
        this.view = view;
        layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
    }

    @Override
    public void onAdLoaded() {
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad_view_container);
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
