/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the ad's
 * place in its pod.
 */
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
}
