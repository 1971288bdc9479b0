/*
 * Stand-in for the Bees ads SDK (com.beesads.sdk with org.wgt.ads), which can't be had here:
 * the video ad loader. It takes the ad tag URL as the ad, shows the app its settings, request
 * and rendering settings, hands the ad's media to the app's player (at once when preloading,
 * else on start) and reports the player's events as ad events; a tap on the container is a click.
 */
package com.beesads.sdk.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.beesads.sdk.listener.BeesMediaAdListener;
import com.beesads.sdk.listener.BeesMediaAdOptionsCallback;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import org.wgt.ads.common.error.AdsError;
import org.wgt.ads.core.ad.media.MediaAdInfo;
import org.wgt.ads.core.ad.media.MediaAdPlayer;
import org.wgt.ads.core.ad.media.MediaContentProgressProvider;

import standin.StandIn;

public class BeesMediaAdLoader {

    private final Builder settings;
    private BeesMediaAdOptionsCallback optionsCallback;
    private BeesMediaAdListener listener;
    private AdEventListener eventListener;
    private BeesMediaAd ad;

    /** Receives the ad events (IMA AdEvent objects). */
    public interface AdEventListener {
        void onAdEvent(Object event);
    }

    private BeesMediaAdLoader(Builder settings) {
        this.settings = settings;
    }

    public void setAdOptionsCallback(BeesMediaAdOptionsCallback optionsCallback) {
        this.optionsCallback = optionsCallback;
    }

    public void setAdListener(BeesMediaAdListener listener) {
        this.listener = listener;
    }

    public void setAdEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Ready once the ad is in hand and, when preloading, its media is loaded. */
    public boolean isReady() {
        return ad != null && (ad.mediaLoaded || !settings.preload);
    }

    public void loadAd(final ViewGroup container, final MediaAdPlayer player) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(settings.adTagUrl)) {
                listener.onAdLoadFailed(new AdsError(1009, "ad tag url is empty"));
                return;
            }
            if (optionsCallback != null) {
                optionsCallback.onAdsSetting(new ImaSdkSettings());
                optionsCallback.onAdsRequest(new AdsRequest());
                optionsCallback.onAdsRender(new AdsRenderingSettings());
            }
            ad = new BeesMediaAd(player, new MediaAdInfo(settings.adTagUrl), listener, eventListener, settings.preload, settings.loadTimeoutMs);
            container.setOnClickListener(view -> listener.onAdClicked());
            listener.onAdLoadSuccess(ad);
            if (settings.preload) {
                ad.loadMedia();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adTagUrl;
        private boolean muted;
        private boolean preload = true;
        private String language;
        private int loadTimeoutMs = 8000;
        private boolean countdown;
        private boolean adLabel;
        private MediaContentProgressProvider contentProgressProvider;

        public Builder(Context context, String adTagUrl) {
            this.context = context;
            this.adTagUrl = adTagUrl;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setLoadTimeout(int loadTimeoutMs) {
            this.loadTimeoutMs = loadTimeoutMs;
            return this;
        }

        public Builder setCountdown(boolean countdown) {
            this.countdown = countdown;
            return this;
        }

        public Builder setAdLabel(boolean adLabel) {
            this.adLabel = adLabel;
            return this;
        }

        public Builder setContentProgressProvider(MediaContentProgressProvider contentProgressProvider) {
            this.contentProgressProvider = contentProgressProvider;
            return this;
        }

        public BeesMediaAdLoader build() {
            return new BeesMediaAdLoader(this);
        }
    }
}
