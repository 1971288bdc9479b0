/*
 * Runs a repeating cache check for an interstitial: while it is still reachable, drops a timed-out
 * payload, reloads if the cache controller asks, then reposts itself on that object's handler.
 */
package com.tradplus.ads.mobileads.util;

import android.util.Log;

import com.tradplus.ads.mobileads.TradPlusInterstitialExt;

import java.lang.ref.WeakReference;

public class TpInterstitialRunnable implements Runnable {
    /**
     * Weak, so a pending post does not keep the interstitial alive; after collection run does
     * nothing and the cycle ends.
     */
    WeakReference<TradPlusInterstitialExt> extRef;

    public TpInterstitialRunnable(TradPlusInterstitialExt ext) {
        this.extRef = new WeakReference<>(ext);
    }

    @Override
    public void run() {
        if (extRef != null && extRef.get() != null) {
            Log.i("timeout out=======","run: ");
            if (extRef.get().getTradPlusCacheController() != null) {
                extRef.get().removeTimeoutPayload();
                if (extRef.get().getTradPlusCacheController().shouldReload()) {
                    Log.i("timeout in=======","run: ");
                    extRef.get().load();
                }
            }
            // re-run the timeout check every five minutes
            extRef.get().getHandler().postDelayed(this, TradPlusInterstitialExt.CHECK_CACHE_TIME);

        }
    }
}
