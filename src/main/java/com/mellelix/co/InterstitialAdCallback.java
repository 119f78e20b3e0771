/*
 * Handles the Amazon interstitial request from DetailActivityMobile.onExitCountReached. A failed
 * request or failed ad load calls the activity's loadUnityAds and loadIronSourceInterstitial,
 * which get those networks ready for the next back press. A loaded ad resets the exit counter to
 * 0, so onBackPressed then lets three exits pass without ads.
 */
package com.mellelix.co;

import android.view.View;

import com.PinkiePie;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdResponse;

/**
 * InterstitialAdCallback shows the interstitial once it is loaded, falls back
 * to the other ad networks on failure and finishes the activity when the ad
 * was closed
 */
class InterstitialAdCallback implements DTBAdCallback {

    final DetailActivityMobile activity;

    InterstitialAdCallback(DetailActivityMobile activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(AdError adError) {
        // The fallback only prepares the other networks; the ad itself is shown later by
        // onBackPressed.
        activity.loadUnityAds();
        activity.loadIronSourceInterstitial();
    }

    @Override
    public void onSuccess(DTBAdResponse dtbAdResponse) {
        dtbAdResponse.getRenderingBundle();

        // Stored on the activity so onAdLoaded can reach it and show it.
        activity.interstitialAd = new DTBAdInterstitial(activity, new DTBAdInterstitialListener() {
            @Override
            public void onAdLoaded(View view) {
                // set count to 0 after ad was loaded
                activity.preferences.putInt("count_exit_detail", 0);

                // show ad
                activity.interstitialAd.show();
            }

            @Override
            public void onAdFailed(View view) {
                // Same fallback as a failed request, used when the bid succeeded but the ad could
                // not load.
                activity.loadUnityAds();
                activity.loadIronSourceInterstitial();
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
                // Finishing through runOnUiThread keeps it on the main thread whatever thread the
                // SDK calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onImpressionFired(View view) {

            }
        });

        PinkiePie.DianePie();
    }
}
