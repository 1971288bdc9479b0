/*
 * Adapts the Maticoo network to the TradPlus native ad slot but never loads an ad: each load
 * request goes straight back to the load listener as a failure. The network name comes from the
 * stored name, with a fixed fallback, and the SDK version comes from MaticooAds. A bidding token
 * request always answers with an empty token.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

/**
 * Native ads are not supported by the current Maticoo SDK; every load request fails.
 */

public class MaticooNative extends TPNativeAdapter {
    private static final String TAG = "MaticooNative";
    private String mPlacementId;
    private String payload;
    private boolean mNeedDownloadImg = false;
    private boolean isVideoMute = true;
    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // With no listener set there is nothing to report the failure to, so the call returns and
        // does nothing.
        if (null == mLoadAdapterListener) {
            return;
        }
        if (mLoadAdapterListener != null) {
            TPError TPError = new TPError("Native Network or Custom Event adapter was configured incorrectly.");
            TPError.setErrorMessage("新版本三方还不支持该类型");
            mLoadAdapterListener.loadAdapterLoadFailed(TPError);
        }

    }

    @Override
    public void clean() {

    }

    @Override
    public String getNetworkName() {
        // A null or empty name falls back to the fixed "zMaticoo" label.
        return TextUtils.isEmpty(mName) ? "zMaticoo" : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener s2STokenListener) {
        if (s2STokenListener != null) {
            s2STokenListener.onTokenResult("", null);
        }
    }

    private int mIsTemplateRendering;

}
