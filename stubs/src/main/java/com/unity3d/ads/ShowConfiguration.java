/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here.
 */
package com.unity3d.ads;

public class ShowConfiguration {

    public static class Builder {
        public ShowConfiguration build() {
            return new ShowConfiguration();
        }
    }
}
