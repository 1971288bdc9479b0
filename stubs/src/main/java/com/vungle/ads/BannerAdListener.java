/*
 * Stand-in for the Vungle (Liftoff) SDK (com.vungle.ads), which can't be had here.
 */
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
