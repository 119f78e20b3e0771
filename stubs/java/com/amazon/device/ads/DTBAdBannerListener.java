/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdBannerListener {

    void onAdLoaded(View view);

    void onAdFailed(View view);

    void onAdClicked(View view);

    void onAdLeftApplication(View view);

    void onAdOpen(View view);

    void onAdClosed(View view);

    void onImpressionFired(View view);
}
