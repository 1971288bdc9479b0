/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the native ad loader: it loads one ad from its unit id, then shows it in the app's layout
 * through the app's binder.
 */
package com.beesads.sdk.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.beesads.sdk.callback.NativeAdLoadCallback;
import com.beesads.sdk.listener.BeesNativeAdListener;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.manager.nativead.BeesNativeAd;
import org.wgt.ads.core.manager.nativead.BeesNativeViewBinder;

import standin.StandIn;

public class BeesNativeAdLoader {

    private BeesNativeAdListener listener;
    private BeesNativeAd ad;
    private boolean destroyed;

    public static BeesNativeAdLoader load(final Context context, final String adUnitId, final NativeAdLoadCallback callback) {
        final BeesNativeAdLoader loader = new BeesNativeAdLoader();
        StandIn.post(() -> {
            if (loader.destroyed) {
                return;
            }
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdLoadFailed(new AdsError(204, "adUnitId is empty"));
                return;
            }
            loader.ad = new BeesNativeAd(context, adUnitId);
            callback.onAdLoaded(loader.ad);
        });
        return loader;
    }

    public void setAdListener(BeesNativeAdListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container, BeesNativeViewBinder binder) {
        if (ad == null || destroyed || container == null) {
            StandIn.post(() -> listener.onAdDisplayFailed(new AdsError(300, "no ad to show")));
            return;
        }
        binder.bind(ad, view -> listener.onAdClicked());
        StandIn.post(() -> listener.onAdImpression());
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }
}
