/* Stand-in for the Unity Ads SDK, which no registry here serves: the members the app calls, plain; it loads and shows no ads. */
package com.unity3d.ads;

public interface IUnityAdsLoadListener {

    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
