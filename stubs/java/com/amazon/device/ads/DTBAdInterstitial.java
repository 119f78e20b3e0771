/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

import android.app.Activity;

/** Nothing is fetched or shown; the listener is never called. */
public class DTBAdInterstitial {

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
    }

    public void show() {
    }
}
