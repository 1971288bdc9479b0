/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: a native ad as its display events name it.
 */
package com.magnite.sdk.ads.nativead;

public interface NativeAdInterface {
}
