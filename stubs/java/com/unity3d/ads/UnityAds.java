/* Stand-in for the Unity Ads SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public class UnityAds {

    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
    }

    public enum UnityAdsShowError {
    }

    public enum UnityAdsShowCompletionState {
    }

    /** Initialises nothing; the listener is never called. */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
    }

    /** Loads nothing; the listener is never called. */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
    }

    /** Shows nothing; the listener is never called. */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
    }
}
