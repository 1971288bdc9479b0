/*
 * Stand-in for the MoPub SDK (outside code that can't be had here): a native ad request. It
 * answers on the main looper with an ad holding the assets asked for, made from the ad unit id, or
 * fails for an empty ad unit id or when no registered renderer supports the ad.
 */
package com.mopub.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class MoPubNative {

    private final String adUnitId;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest(final RequestParameters parameters) {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(adUnitId)) {
                listener.onNativeFail(NativeErrorCode.INVALID_AD_UNIT_ID);
                return;
            }
            StaticNativeAd ad = new StaticNativeAd(
                    asked(parameters, RequestParameters.NativeAdAsset.TITLE, "MoPub ad " + adUnitId),
                    asked(parameters, RequestParameters.NativeAdAsset.TEXT, "An ad served for ad unit " + adUnitId),
                    asked(parameters, RequestParameters.NativeAdAsset.ICON_IMAGE, "https://ads.mopub.example/" + adUnitId + "/icon.png"),
                    asked(parameters, RequestParameters.NativeAdAsset.MAIN_IMAGE, "https://ads.mopub.example/" + adUnitId + "/main.png"),
                    asked(parameters, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, "Learn more"));
            for (MoPubAdRenderer renderer : renderers) {
                if (renderer.supports(ad)) {
                    listener.onNativeLoad(new NativeAd(ad));
                    return;
                }
            }
            listener.onNativeFail(NativeErrorCode.NO_SUPPORTING_RENDERER);
        });
    }

    private static String asked(RequestParameters parameters, RequestParameters.NativeAdAsset asset, String value) {
        return parameters == null || parameters.desiredAssets.contains(asset) ? value : null;
    }

    public void destroy() {
        listener = null;
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
