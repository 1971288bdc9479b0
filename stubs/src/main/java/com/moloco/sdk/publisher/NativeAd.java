/*
 * Stand-in for the Moloco SDK (outside code that can't be had here): a native ad. A load
 * answers on the main looper with assets made from the ad unit, the images cached as local files;
 * handled impressions and clicks are reported to the interaction listener.
 */
package com.moloco.sdk.publisher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandIn;

public class NativeAd implements AdLoad {

    private final Context context;
    private final String adUnitId;
    private Assets assets;
    private InteractionListener interactionListener;

    NativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(String bidResponse, final Listener listener) {
        StandIn.post(() -> {
            try {
                assets = new Assets(cacheImage("icon", Color.BLUE), cacheImage("main", Color.GRAY));
            } catch (IOException e) {
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED, e.getMessage()));
                return;
            }
            listener.onAdLoadSuccess(new MolocoAd(adUnitId));
        });
    }

    /**
     * The images are 8 by 8 PNGs of one colour, written to the cache directory instead of
     * downloaded creatives.
     */
    private Uri cacheImage(String name, int color) throws IOException {
        File file = new File(context.getCacheDir(), "moloco-" + adUnitId.hashCode() + "-" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public Assets getAssets() {
        return assets;
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    public void handleImpression() {
        StandIn.post(() -> {
            if (interactionListener != null) {
                interactionListener.onImpressionHandled();
            }
        });
    }

    /**
     * This only reports the click to the listener and opens nothing, while the real ad also opens
     * the ad's click-through.
     */
    public void handleGeneralAdClick() {
        if (interactionListener != null) {
            interactionListener.onGeneralClickHandled();
        }
    }

    public void destroy() {
        interactionListener = null;
    }

    public interface InteractionListener {
        void onImpressionHandled();

        void onGeneralClickHandled();
    }

    public class Assets {
        private final Uri iconUri;
        private final Uri mainImageUri;
        private View mediaView;

        Assets(Uri iconUri, Uri mainImageUri) {
            this.iconUri = iconUri;
            this.mainImageUri = mainImageUri;
        }

        public String getTitle() {
            return "Moloco ad " + adUnitId;
        }

        public String getDescription() {
            return "An ad served for ad unit " + adUnitId;
        }

        public String getCallToActionText() {
            return "Install";
        }

        public Uri getIconUri() {
            return iconUri;
        }

        public Uri getMainImageUri() {
            return mainImageUri;
        }

        public View getMediaView() {
            if (mediaView == null) {
                mediaView = new FrameLayout(context);
            }
            return mediaView;
        }
    }
}
