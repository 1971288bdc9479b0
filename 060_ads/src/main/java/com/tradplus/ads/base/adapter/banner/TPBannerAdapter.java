package com.tradplus.ads.base.adapter.banner;

import android.widget.FrameLayout;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

import java.util.Map;

/**
 * A banner adapter: it reports its view as a TPBannerAdImpl, which then carries the show events.
 * mAdWidth/mAdHeight are the ad's size in dp (the server's, else the adapter's default);
 * mAdViewWidth/mAdViewHeight the size the app asked for.
 */
public abstract class TPBannerAdapter extends TPBaseAdapter {

    protected int mAdWidth;
    protected int mAdHeight;
    protected int mAdViewWidth;
    protected int mAdViewHeight;

    /** The ad's size unless the server gave one. */
    public void setDefaultAdSize(int width, int height) {
        if (mAdWidth <= 0 || mAdHeight <= 0) {
            mAdWidth = width;
            mAdHeight = height;
        }
    }

    /** The view's size unless the app gave one. */
    public void setDefaultAdViewSize(int width, int height) {
        if (mAdViewWidth <= 0 || mAdViewHeight <= 0) {
            mAdViewWidth = width;
            mAdViewHeight = height;
        }
    }

    /** The size the server set for this placement ("ad_size_info_x"/"_y" + placement id). */
    public void setAdHeightAndWidthByService(String placementId, Map<String, String> tpParams) {
        if (tpParams == null) {
            return;
        }
        try {
            String width = tpParams.get("ad_size_info_x" + placementId);
            String height = tpParams.get("ad_size_info_y" + placementId);
            if (width != null && height != null) {
                mAdWidth = Integer.parseInt(width);
                mAdHeight = Integer.parseInt(height);
            }
        } catch (NumberFormatException e) {
            // an unreadable size leaves the default
        }
    }

    /** The view size the app asked for ("com_tp_ad_width"/"com_tp_ad_height", in dp). */
    public void setAdHeightAndWidthByUser(Map<String, Object> localParams) {
        if (localParams == null) {
            return;
        }
        Object width = localParams.get("com_tp_ad_width");
        Object height = localParams.get("com_tp_ad_height");
        if (width instanceof Integer && height instanceof Integer) {
            mAdViewWidth = (Integer) width;
            mAdViewHeight = (Integer) height;
        }
    }

    /** How the banner view is laid out in its container; null wraps its content. */
    public FrameLayout.LayoutParams getLayoutParams() {
        return null;
    }
}
