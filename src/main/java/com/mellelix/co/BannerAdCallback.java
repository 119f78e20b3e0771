/*
 * Handles the result of a banner ad request. On failure, or when the created banner view later
 * reports a failed load, the activity shows its fallback banner and requests fallback ads. On
 * success a DTBAdView is built and becomes the only child of the activity's banner container.
 */
package com.mellelix.co;

import android.view.View;

import com.PinkiePie;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdView;

class BannerAdCallback implements DTBAdCallback {
    final LinkActivity activity;
    BannerAdCallback(LinkActivity linkActivity) {
        activity = linkActivity;
    }

    @Override
    public void onFailure(AdError adError) {
        // Both failure paths make the same two calls in the same order: the fallback banner is
        // shown first, then fallback ads are requested.
        activity.showFallbackBanner();
        activity.requestFallbackAds();
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        dtbAdResponse.getRenderingBundle();
        DTBAdView adView = new DTBAdView(activity, new DTBAdBannerListener() {
            @Override
            public void onAdLoaded(View view) {

            }

            @Override
            public void onAdFailed(View view) {
                activity.showFallbackBanner();
                activity.requestFallbackAds();
            }

            @Override
            public void onAdClicked(View view) {

            }

            @Override
            public void onAdLeftApplication(View view) {

            }

            @Override
            public void onAdOpen(View view) {

            }

            @Override
            public void onAdClosed(View view) {

            }

            @Override
            public void onImpressionFired(View view) {

            }
        });
        PinkiePie.DianePie();
        // The container is null once the view binding has been unbound, so a response that arrives
        // after that adds nothing.
        if (activity.bannerContainer != null) {
            activity.bannerContainer.removeAllViews();
            activity.bannerContainer.addView(adView);
        }

    }
}
