/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the ads
 * request handed to the app before it is sent.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
}
