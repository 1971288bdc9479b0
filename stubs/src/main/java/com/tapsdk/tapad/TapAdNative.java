/*
 * Stand-in for the TapTap ad SDK (com.tapsdk.tapad), which can't be had here: it loads each kind
 * of ad for a space id once the SDK is initialised, answering on the main looper.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

public class TapAdNative {

    static final int NO_AD = 400;

    private final Context context;
    private boolean disposed;

    TapAdNative(Context context) {
        this.context = context;
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TapBannerAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TapSplashAd ad);
    }

    public interface FeedAdListener {
        void onFeedAdLoad(List<TapFeedAd> ads);

        void onError(int code, String message);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    public void loadBannerAd(final AdRequest request, final BannerAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(request);
                if (refusal != null) {
                    listener.onError(NO_AD, refusal);
                } else {
                    listener.onBannerAdLoad(new TapBannerAd(context, request));
                }
            }
        });
    }

    public void loadSplashAd(final AdRequest request, final SplashAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(request);
                if (refusal != null) {
                    listener.onError(NO_AD, refusal);
                } else {
                    listener.onSplashAdLoad(new TapSplashAd(request));
                }
            }
        });
    }

    public void loadFeedAd(final AdRequest request, final FeedAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(request);
                if (refusal != null) {
                    listener.onError(NO_AD, refusal);
                } else {
                    listener.onFeedAdLoad(Collections.singletonList(new TapFeedAd(request)));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                String refusal = refusal(request);
                if (refusal != null) {
                    listener.onError(NO_AD, refusal);
                    return;
                }
                TapRewardVideoAd ad = new TapRewardVideoAd(request);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void dispose() {
        disposed = true;
    }

    /**
     * In this stub these three checks are the only way a load can fail, each with the fixed code
     * 400, so any other request gets an ad at once. The TapTap SDK fetches ads over the network
     * and can also fail for lack of fill or network errors.
     */
    private String refusal(AdRequest request) {
        if (!TapAdSdk.isInited()) {
            return "TapAdSdk is not initialised";
        }
        if (disposed) {
            return "TapAdNative is disposed";
        }
        if (request.spaceId <= 0) {
            return "no space id";
        }
        return null;
    }
}
