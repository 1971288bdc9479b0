/*
 * Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which can't be had here: the SDK
 * settings handed to the app.
 */
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
