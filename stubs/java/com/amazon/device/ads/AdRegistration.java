/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {

    private static AdRegistration instance;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void useGeoLocation(boolean enabled) {
    }
}
