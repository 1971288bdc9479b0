/*
 * Stand-in for the Magnite SDK (com.magnite.sdk), which can't be had here: a banner request for a placement (the preferences' ad tag), in a format and size.
 */
package com.magnite.sdk.ads.banner;

import android.content.Context;

import com.magnite.sdk.adsbase.model.AdPreferences;

import standin.StandIn;

public class BannerRequest {

    public interface Callback {
        void onFinished(BannerCreator creator, String errorMessage);
    }

    private BannerFormat format = BannerFormat.BANNER;
    private int width = 320;
    private int height = 50;
    private AdPreferences preferences;

    public BannerRequest(Context context) {
    }

    public void setAdFormat(BannerFormat format) {
        this.format = format;
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setAdPreferences(AdPreferences preferences) {
        this.preferences = preferences;
    }

    public void load(final Callback callback, String payload) {
        final String placement = preferences == null ? null : preferences.getAdTag();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isEmpty(placement)) {
                    callback.onFinished(null, "Empty Response: no placement");
                } else {
                    callback.onFinished(new BannerCreator(placement, format, width, height), null);
                }
            }
        });
    }
}
