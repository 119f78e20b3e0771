/* Stand-in for the Amazon Publisher Services (APS/DTB) SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.amazon.device.ads;

public class SDKUtilities {

    public static String getBidInfo(DTBAdResponse adResponse) {
        return "";
    }
}
