/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

public class DTBAdRequest {

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
    }

    /** No bid is ever won here: the callback hears onFailure at once. */
    public void loadAd(DTBAdCallback callback) {
        callback.onFailure(new AdError());
    }

    public void stop() {
    }
}
