/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

public enum ShowFinishState {
    COMPLETED
}
