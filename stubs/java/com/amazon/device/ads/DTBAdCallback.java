/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

public interface DTBAdCallback {

    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
