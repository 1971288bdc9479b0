/* Stand-in for the Moloco SDK (outside code that can't be had here): banner show events. */
package com.moloco.sdk.publisher;

public interface BannerAdShowListener extends AdShowListener {
}
