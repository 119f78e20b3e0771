/* Stand-in for the ironSource mediation SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** An empty layout; the listener is never called. */
public class IronSourceBannerLayout extends FrameLayout {

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
    }
}
