/*
 * Implements TradPlus's interactive ad adapter for Maticoo, but loadCustomAd reports a
 * configuration failure on every call that has a load listener, so no ad is loaded here. The
 * network name and SDK version come from the same sources as the banner adapter.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.interactive.TPInterActiveAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaticooInteractive extends TPInterActiveAdapter {

    private static final String TAG = "MaticooInteractive";
    private InterstitialCallbackRouter mCallbackRouter;
    private String mPlacementId;
    private String mName;
    private View interactiveAdView;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localMap, Map<String, String> serverMap) {

        // Without a load listener there is nobody to tell, so the call returns silently.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (mLoadAdapterListener != null) {
            TPError tpError = new TPError("Native Network or Custom Event adapter was configured incorrectly.");
            tpError.setErrorMessage("新版本三方还不支持该类型");
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }

    }

    @Override
    public View getInterActiveView() {
        return interactiveAdView;
    }

    @Override
    public boolean isReady() {
        // Reports ready unconditionally, without checking for a loaded view.
        return true;
    }

    @Override
    public void showAd() {

        // The show listener is only handed to the router when both exist; otherwise the call does
        // nothing.
        if (mCallbackRouter != null && mShowListener != null) {
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);
            mShowListener = mCallbackRouter.getShowListener(mPlacementId);
        }

    }

    @Override
    public void clean() {

    }

    @Override
    public String getNetworkName() {
        return TextUtils.isEmpty(mName) ? MaticooConstant.ZMATICOO : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }
}
