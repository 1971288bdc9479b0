/* Stand-in for the MoPub SDK (outside code that can't be had here): a native ad's content. */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
