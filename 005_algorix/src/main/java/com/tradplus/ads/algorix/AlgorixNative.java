/*
 * Adapts the network SDK's native ads to the mediation layer's native-adapter contract.
 * loadCustomAd reads the placement and image-download option, waits for AlgorixInitManager, then
 * requestNative starts a load whose result reaches the shared loadListener. On success the first
 * returned ad is wrapped in an AlgorixNativeAd and passed to downloadAndCallback. In client-side
 * bidding, set up by getC2SBidding, the load only reports a price, and the next loadCustomAd marks
 * the kept wrapper as bidding-loaded and delivers it.
 */
package com.tradplus.ads.algorix;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alxad.api.AlxAdParam;
import com.alxad.api.AlxAdSDK;
import com.alxad.api.nativead.AlxNativeAd;
import com.alxad.api.nativead.AlxNativeAdLoadedListener;
import com.alxad.api.nativead.AlxNativeAdLoader;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlgorixNative extends TPNativeAdapter {

    private final static String TAG = "AlgorixNative";
    private String mPlacementId;
    /**
     * Enabled only when local parameter "need_down_load_img" equals exactly "true"; passed to
     * downloadAndCallback.
     */
    private boolean mNeedDownloadImg = false;

    /**
     * Created on each successful load and kept so the second bidding step can deliver the same
     * wrapper.
     */
    private AlgorixNativeAd algorixNativeAd;
    private String mName;

    private boolean isC2SBidding;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;
    private boolean isBiddingLoaded;

    public AlgorixNative() {
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Without a load listener a normal load has nowhere to report, so it returns; bidding mode
        // continues because results go to onC2STokenListener.
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");
        }

        if (localParams != null && localParams.size() > 0) {
            if (localParams.containsKey("need_down_load_img")) {
                // The value is cast to String, so any other type stored under this key throws
                // ClassCastException.
                String mNeedDownloadImgStr = (String) localParams.get("need_down_load_img");
                mNeedDownloadImg = "true".equals(mNeedDownloadImgStr);
            }
        }


        AlgorixInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestNative();
            }

            @Override
            public void onFailed(String code, String msg) {
                loadFailed(new TPError("Third-party network SDK failed to init"), code, msg);
            }
        });
    }

    private void requestNative() {
        final Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // Second bidding step: the wrapper is flagged so it reports its bidding and charging URLs,
        // and no new request is made.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                algorixNativeAd.setBiddingLoaded(true);
                downloadAndCallback(algorixNativeAd, mNeedDownloadImg);
            }
            return;
        }

        AlxNativeAdLoader adLoader = new AlxNativeAdLoader.Builder(context, mPlacementId)
                .build();

        // The loader is built with the placement id and default ad parameters; its result arrives
        // in loadListener.
        adLoader.loadAd(new AlxAdParam.Builder().build(), loadListener);
    }

    private final AlxNativeAdLoadedListener loadListener = new AlxNativeAdLoadedListener() {
        @Override
        public void onAdFailed(int code, String msg) {
            Log.i(TAG, "onAdLoadedFail:" + code + ";" + msg);
            loadFailed(new TPError("Third-party network failed to provide an ad."), code + "", msg);
        }

        @Override
        public void onAdLoaded(List<AlxNativeAd> ads) {
            // Only the first ad in the list is used; a null or empty list is reported as "No ad
            // Fill".
            if (ads != null && !ads.isEmpty()) {
                AlxNativeAd nativeAdInfo = ads.get(0);

                if (nativeAdInfo == null) {
                    loadFailed(new TPError("Third-party network failed to provide an ad."), "", "AlxNativeAd == null");
                    return;
                }

                Context context = GlobalTradPlus.getInstance().getContext();
                if (context == null) {
                    loadFailed(new TPError("Context == null"), "", "Context == null");
                    return;
                }

                // The wrapper is built before the mode check so that bidding mode can keep it for
                // the later delivery step.
                algorixNativeAd = new AlgorixNativeAd(context, nativeAdInfo);

                if (isC2SBidding) {
                    if (onC2STokenListener != null) {
                        double priceCpm = nativeAdInfo.getPrice();
                        // A price of 0 counts as a failed bid; otherwise the price is sent as
                        // {"ecpm": price}, for example {"ecpm": 2.0}.
                        if (priceCpm == 0) {
                            loadFailed(new TPError("Unspecified error."), "", "onAdLoaded, but price == 0");
                            return;
                        }

                        Map<String, Object> result = new HashMap<>();
                        result.put("ecpm", priceCpm);
                        onC2STokenListener.onC2SBiddingResult(result);
                        isBiddingLoaded = true;
                    }
                    return;
                }

                downloadAndCallback(algorixNativeAd, mNeedDownloadImg);
            } else {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "No ad Fill");
            }
        }
    };

    /**
     * Nothing is released here; the SDK ad is destroyed by the wrapper's own clean.
     */
    @Override
    public void clean() {
    }

    @Override
    public String getNetworkName() {
        return TextUtils.isEmpty(mName) ? AlxAdSDK.getNetWorkName() : mName;
    }

    @Override
    public String getNetworkVersion() {
        return AlxAdSDK.getNetWorkVersion();
    }

    /**
     * In bidding mode only the code and message reach onC2STokenListener; otherwise they are
     * written into tpError for the load listener.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        Log.i(TAG, "loadFailed: errorCode ：" + errorCode + ", errorMsg :" + errorMsg);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
            return;
        }
        if (tpError != null && mLoadAdapterListener != null) {
            tpError.setErrorMessage(errorMsg);
            tpError.setErrorCode(errorCode + "");
            mLoadAdapterListener.loadAdapterLoadFailed(tpError);
        }
    }

    /**
     * Listener and flag are set before loadCustomAd because its guard and the failure routing
     * depend on them.
     */
    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }
}
