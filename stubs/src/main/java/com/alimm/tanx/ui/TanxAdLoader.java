/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.ui;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.listener.ITanxAdLoader;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** Loads one ad for the requested placement; a destroyed loader answers nothing more. */
final class TanxAdLoader implements ITanxAdLoader {
    static final int NO_PLACEMENT = 40001;
    private final Context context;
    private boolean destroyed;

    TanxAdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadTableScreenAd(TanxAdSlot slot, OnAdLoadListener<ITanxTableScreenExpressAd> listener) {
        load(slot, listener, new ExpressAds.TableScreen(context, slot.getPid()));
    }

    @Override
    public void loadSplashAd(TanxAdSlot slot, OnAdLoadListener<ITanxSplashExpressAd> listener) {
        load(slot, listener, new ExpressAds.Splash(context, slot.getPid()));
    }

    @Override
    public void loadFeedAd(TanxAdSlot slot, OnAdLoadListener<ITanxFeedExpressAd> listener) {
        load(slot, listener, new ExpressAds.Feed(context, slot.getPid()));
    }

    /** Loads the ad, then tells that its video is cached. */
    @Override
    public void loadRewardAd(TanxAdSlot slot, OnRewardAdLoadListener<ITanxRewardExpressAd> listener) {
        ITanxRewardExpressAd ad = new ExpressAds.Reward(context, slot.getPid());
        if (load(slot, listener, ad)) {
            // The video counts as cached right after the load, with nothing downloaded.
            StandIn.post(() -> {
                if (!destroyed) {
                    listener.onRewardVideoCached(ad);
                }
            });
        }
    }

    /** Answers the ad on the main looper, or an error for an empty placement; false for the latter. */
    private <T> boolean load(TanxAdSlot slot, OnAdLoadListener<T> listener, T ad) {
        boolean empty = StandIn.isEmpty(slot.getPid());
        // A non-empty pid always gets exactly one ad, whatever adCount asked for, and onTimeOut is
        // never called here, whereas the real loader can also time out.
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (empty) {
                listener.onError(new TanxError(NO_PLACEMENT, "pid is empty"));
            } else {
                listener.onLoaded(new ArrayList<>(Collections.singletonList(ad)));
            }
        });
        return !empty;
    }

    @Override
    public <T extends ITanxAd> void biddingResult(List<T> ads, ITanxRequestLoader.OnBiddingListener<T> listener) {
        List<T> won = new ArrayList<>();
        for (T ad : ads) {
            if (ad.getBiddingInfo() != null && ad.getBiddingInfo().getBidResult()) {
                won.add(ad);
            }
        }
        StandIn.post(() -> {
            if (!destroyed) {
                listener.onResult(won);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }
}
