/*
 * Stand-in for the Moloco SDK (outside code that can't be had here): init, ad creation and
 * bid tokens, each answering on the main looper. An empty app key fails the init; creating an ad
 * before init or with an empty ad unit id fails through the create callback.
 */
package com.moloco.sdk.publisher;

import android.content.Context;

import com.moloco.sdk.publisher.init.MolocoInitParams;

import java.util.function.Supplier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import standin.StandIn;

public final class Moloco {

    private static volatile Context sContext;
    private static volatile String sAppKey;

    private Moloco() {
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void initialize(final MolocoInitParams params, final MolocoInitializationListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(params.getAppKey())) {
                listener.onMolocoInitializationStatus(new MolocoInitStatus(Initialization.FAILURE, "app key is empty"));
                return;
            }
            sAppKey = params.getAppKey();
            sContext = params.getContext().getApplicationContext();
            listener.onMolocoInitializationStatus(new MolocoInitStatus(Initialization.SUCCESS, "initialized"));
        });
    }

    public static void createBanner(MediationInfo info, String adUnitId, Object options, Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, () -> new Banner(sContext, adUnitId));
    }

    /**
     * MREC makes the same Banner as createBanner, with no size of its own, while the real SDK
     * gives a 300 by 250 medium rectangle here.
     */
    public static void createMREC(MediationInfo info, String adUnitId, Object options, Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, () -> new Banner(sContext, adUnitId));
    }

    /**
     * The tablet banner is also the same Banner, where the real SDK gives the larger tablet banner
     * size.
     */
    public static void createBannerTablet(MediationInfo info, String adUnitId, Object options, Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, () -> new Banner(sContext, adUnitId));
    }

    public static void createInterstitial(MediationInfo info, String adUnitId, Object options, Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, () -> new InterstitialAd(adUnitId));
    }

    public static void createRewardedInterstitial(MediationInfo info, String adUnitId, Object options, Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, () -> new RewardedInterstitialAd(adUnitId));
    }

    public static void createNativeAd(MediationInfo info, String adUnitId, Object options, Function2<NativeAd, MolocoAdError.AdCreateError, Unit> callback) {
        create(adUnitId, callback, () -> new NativeAd(sContext, adUnitId));
    }

    private static <T> void create(final String adUnitId, final Function2<T, MolocoAdError.AdCreateError, Unit> callback, final Supplier<T> factory) {
        StandIn.post(() -> {
            if (!isInitialized()) {
                callback.invoke(null, MolocoAdError.AdCreateError.SDK_NOT_INITIALIZED);
            } else if (StandIn.isEmpty(adUnitId)) {
                callback.invoke(null, MolocoAdError.AdCreateError.INVALID_AD_UNIT_ID);
            } else {
                callback.invoke(factory.get(), null);
            }
        });
    }

    public static void getBidToken(MediationInfo info, Context context, final MolocoBidTokenListener listener) {
        StandIn.post(() -> {
            if (!isInitialized()) {
                listener.onBidTokenResult("", MolocoAdError.ErrorType.SDK_NOT_INITIALIZED);
                return;
            }
            listener.onBidTokenResult(StandIn.token("moloco", sAppKey), null);
        });
    }
}
