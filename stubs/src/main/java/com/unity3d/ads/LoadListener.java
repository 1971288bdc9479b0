/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

/** The answer to a load: the ad, or the error that kept it from loading. */
public interface LoadListener<T> {
    void onAdLoaded(T ad, UnityAdsError error);
}
