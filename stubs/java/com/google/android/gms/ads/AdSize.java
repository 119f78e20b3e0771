/* Stand-in for the Google Mobile Ads SDK (play-services-ads) AdSize, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Plain: the given width with the fixed banner height; no device-based height is computed. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
