/* Stand-in for the Tanx ad SDK (com.alimm.tanx), which cannot be had here. */
package com.alimm.tanx.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.reward.ITanxRewardVideoAd;
import com.alimm.tanx.core.ad.ad.reward.model.VideoParam;
import com.alimm.tanx.core.ad.ad.template.rendering.feed.ITanxFeedExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.reward.ITanxRewardExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.ad.ad.template.rendering.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.CreativeItem;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.view.TanxAdView;

import java.util.Collections;

import standin.StandIn;

/** The ads the stand-in loader serves, each built from its placement and priced by it. */
final class ExpressAds {

    private ExpressAds() {
    }

    abstract static class Base implements ITanxAd {
        final Context context;
        final String pid;
        private final BidInfo bidInfo;
        private TanxBiddingInfo biddingInfo = new TanxBiddingInfo();

        Base(Context context, String pid) {
            this.context = context;
            this.pid = pid;
            this.bidInfo = new BidInfo(Math.round(StandIn.price(pid)), new CreativeItem(pid));
        }

        @Override
        public TanxBiddingInfo getBiddingInfo() {
            return biddingInfo;
        }

        @Override
        public void setBiddingResult(TanxBiddingInfo info) {
            biddingInfo = info;
        }

        @Override
        public BidInfo getBidInfo() {
            return bidInfo;
        }

        /** A view of the ad: a tap runs onClick; coming on screen posts onShow to the main looper. */
        View newView(Context viewContext, Runnable onShow, Runnable onClick) {
            TanxAdView view = new TanxAdView(viewContext);
            TextView text = new TextView(viewContext);
            text.setText(bidInfo.getCreativeItem().getTitle());
            view.addView(text);
            view.setOnClickListener(v -> onClick.run());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    StandIn.post(onShow);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return view;
        }
    }

    static final class TableScreen extends Base implements ITanxTableScreenExpressAd {
        private OnTableScreenAdListener listener;

        TableScreen(Context context, String pid) {
            super(context, pid);
        }

        @Override
        public void setOnTableScreenAdListener(OnTableScreenAdListener listener) {
            this.listener = listener;
        }

        /** Shows the ad, which the user then closes. */
        @Override
        public void showAd(Activity activity) {
            // Show and close fire together in one posted task, with no user action between them,
            // whereas the real interstitial stays up until the user closes it.
            StandIn.post(() -> {
                listener.onAdShow(this);
                listener.onAdClose();
            });
        }
    }

    static final class Reward extends Base implements ITanxRewardExpressAd, ITanxRewardVideoAd {
        private OnRewardAdListener listener;

        Reward(Context context, String pid) {
            super(context, pid);
        }

        @Override
        public void setOnRewardAdListener(OnRewardAdListener listener) {
            this.listener = listener;
        }

        /** Plays the video to its end, grants the reward and closes. */
        @Override
        public void showAd(Activity activity, VideoParam param) {
            // Playback, reward and close all happen at once in one posted task, with no video time
            // passing, unlike the real SDK, which reports these as the video plays and the user
            // closes it.
            StandIn.post(() -> {
                listener.onAdShow(this);
                listener.onVideoComplete();
                listener.onRewardArrived(true, 0, Collections.<String, Object>emptyMap());
                listener.onAdClose();
            });
        }

        @Override
        public void destroy() {
        }
    }

    /** Shown once its view is on screen; it finishes when its time is over. */
    static final class Splash extends Base implements ITanxSplashExpressAd {
        private OnSplashAdListener listener;
        private View adView;

        Splash(Context context, String pid) {
            super(context, pid);
        }

        @Override
        public View getAdView() {
            return getAdView(null);
        }

        @Override
        public View getAdView(Activity activity) {
            if (adView == null) {
                // The show task reports render, show and finish back to back, with no countdown,
                // whereas a real splash finishes only when its time runs out.
                adView = newView(activity != null ? activity : context, () -> {
                    listener.onAdRender(this);
                    listener.onAdShow();
                    listener.onAdFinish();
                }, () -> listener.onAdClicked());
            }
            return adView;
        }

        @Override
        public void setOnSplashAdListener(OnSplashAdListener listener) {
            this.listener = listener;
        }
    }

    static final class Feed extends Base implements ITanxFeedExpressAd {
        private OnFeedAdListener listener;
        private final View adView;

        Feed(Context context, String pid) {
            super(context, pid);
            adView = newView(context, () -> listener.onAdShow(this), () -> listener.onClick(this));
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public void setOnFeedAdListener(OnFeedAdListener listener) {
            this.listener = listener;
        }
    }
}
