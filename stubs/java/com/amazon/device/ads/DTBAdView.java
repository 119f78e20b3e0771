/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty view; the listener is never called. */
public class DTBAdView extends FrameLayout {

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
    }
}
