/* Stand-in for the Moloco SDK (outside code that can't be had here): interstitial show events. */
package com.moloco.sdk.publisher;

public interface InterstitialAdShowListener extends AdShowListener {
}
