/* Stand-in for the Oppo ad SDK (com.heytap.msp.mobad), which cannot be had here. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceComplianceInfo;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

import standin.StandIn;

/** A self-rendered native ad: the app lays out the data it is given. */
public class NativeAdvanceAd {
    private final String posId;
    private final INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Activity activity, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.post(() -> {
            if (StandIn.isEmpty(posId)) {
                listener.onAdFailed(OppoAds.NO_PLACEMENT, OppoAds.NO_PLACEMENT_MSG);
            } else {
                // A single ad built from the placement is returned, where the SDK returns ads
                // fetched from its servers.
                listener.onAdSuccess(Collections.<INativeAdvanceData>singletonList(new Data(posId)));
            }
        });
    }

    public void destroyAd() {
    }

    /** The data of one image ad, built from its placement. */
    private static final class Data implements INativeAdvanceData {
        private static final int IMAGE = 3;
        private final String posId;
        private final String url;
        private INativeAdvanceInteractListener interactListener;
        private boolean released;

        Data(String posId) {
            this.posId = posId;
            this.url = "https://ads.adnetwork.example/oppo/" + posId + "/";
        }

        @Override
        public int getECPM() {
            // The price comes from the placement alone rather than from a served bid.
            return OppoAds.ecpm(posId);
        }

        @Override
        public String getTitle() {
            return "Oppo ad " + posId;
        }

        @Override
        public String getDesc() {
            return "Description of " + posId;
        }

        @Override
        public String getClickBnText() {
            return "Open";
        }

        @Override
        public List<INativeAdFile> getIconFiles() {
            return Collections.singletonList(file("icon.png"));
        }

        @Override
        public INativeAdFile getLogoFile() {
            return file("logo.png");
        }

        @Override
        public int getCreativeType() {
            return IMAGE;
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.singletonList(file("image.png"));
        }

        private INativeAdFile file(String name) {
            return () -> url + name;
        }

        @Override
        public boolean isAdValid() {
            return !released;
        }

        @Override
        public INativeAdvanceComplianceInfo getComplianceInfo() {
            return new INativeAdvanceComplianceInfo() {
                @Override
                public String getAppName() {
                    return "App of " + posId;
                }

                @Override
                public String getAppVersion() {
                    return "1.0";
                }

                @Override
                public String getDeveloperName() {
                    return "Developer of " + posId;
                }
            };
        }

        @Override
        public void release() {
            released = true;
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        /** A tap on a click view is a click; the container coming on screen is the showing. */
        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> interactListener.onClick());
            }
            OppoAds.whenShown(container, () -> interactListener.onShow());
        }

        /** Plays the video once it is on screen. */
        @Override
        public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
            // Start and completion fire together once the view is shown, with no video played,
            // whereas the SDK reports them as real playback begins and ends.
            OppoAds.whenShown(mediaView, () -> {
                listener.onVideoPlayStart();
                listener.onVideoPlayComplete();
            });
        }
    }
}
