/*
 * Adapts AlgoriX native ads to the TradPlus native adapter. loadCustomAd reads the placement and
 * name from the server params and the image-download flag from the local params, then initialises
 * the SDK. requestNative then runs an AlxNativeAdLoader whose shared loadListener takes the first
 * returned ad and wraps it in AlgorixNativeAd. In a normal load the wrapper goes to
 * downloadAndCallback; in bidding mode its price is sent to onC2STokenListener instead. Once a bid
 * has loaded, a later request skips the network, marks the wrapper as bidding-loaded and hands it
 * to downloadAndCallback. Every failure goes through loadFailed, which picks the listener by mode.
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

import java.util.List;
import java.util.Map;

public class AlgorixNative extends TPNativeAdapter {
    private static final String TAG = "AlgorixNative";
    /**
     * Passed to downloadAndCallback; it is true only when the local param is exactly the string
     * "true".
     */
    private boolean mNeedDownloadImg = false;
    private String mPlacementId;
    /**
     * The wrapper built in onAdLoaded, kept between the bidding phase and the later load so the
     * shortcut in requestNative can reuse it.
     */
    private AlgorixNativeAd algorixNativeAd;
    private String mName;
    private boolean isBiddingLoaded;
    private boolean isC2SBidding;
    private double ecpmLevel;
    private TPBaseAdapter.OnC2STokenListener onC2STokenListener;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        if (mLoadAdapterListener == null && !isC2SBidding) {
            return;
        }
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");
            mName = serverParams.get("name");
        }

        if (localParams != null && localParams.size() > 0 && localParams.containsKey("need_down_load_img")) {
            // The comparison is case-sensitive, so "TRUE" or "1" leave the flag false.
            mNeedDownloadImg = "true".equals((String) localParams.get("need_down_load_img"));
        }

        AlgorixInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestNative();
            }

            @Override
            public void onFailed(String code, String mag) {
                loadFailed(new TPError("Third-party network SDK failed to init"), code, mag);
            }
        });
    }

    private void requestNative() {
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            loadFailed(new TPError("Context == null"), "", "Context == null");
            return;
        }

        // This is the bidding shortcut: the wrapper from the earlier bid is reused, and it acts
        // only when a load listener is present.
        if (isC2SBidding && isBiddingLoaded) {
            if (mLoadAdapterListener != null) {
                algorixNativeAd.setBiddingLoaded(true);
                downloadAndCallback(algorixNativeAd, mNeedDownloadImg);
            }
            return;
        }

        AlxNativeAdLoader adLoader = new AlxNativeAdLoader.Builder(context, mPlacementId).build();
        AlxAdParam adParam = new AlxAdParam.Builder().build();
        adLoader.loadAd(adParam, loadListener);
    }


    /**
     * One listener instance serves every loader request made by this adapter.
     */
    private final AlxNativeAdLoadedListener loadListener = new AlxNativeAdLoadedListener() {

        @Override
        public void onAdFailed(int errCode, String errMsg) {
            Log.i(TAG, "onAdLoadedFail:" + errCode + ";" + errMsg);
            loadFailed(new TPError("Third-party network failed to provide an ad."), errCode + "", errMsg);
        }

        @Override
        public void onAdLoaded(List<AlxNativeAd> adInfoList) {
            if (adInfoList == null || adInfoList.isEmpty()) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "No ad Fill");
                return;
            }

            // Only the first ad in the list is used, and any further ads are ignored.
            AlxNativeAd alxNativeAd = adInfoList.get(0);
            if (alxNativeAd == null) {
                loadFailed(new TPError("Third-party network failed to provide an ad."), "", "AlxNativeAd == null");
                return;
            }
            // A context is needed to build the wrapper, so the load fails if none is available.
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context == null) {
                loadFailed(new TPError("Context == null"), "", "Context == null");
                return;
            }

            algorixNativeAd = new AlgorixNativeAd(context, alxNativeAd);
            if (isC2SBidding) {
                if (onC2STokenListener != null) {
                    double price = alxNativeAd.getPrice();
                    // A zero price counts as a failed bid, and isBiddingLoaded stays false.
                    if (price == 0) {
                        loadFailed(new TPError("Unspecified error."), "", "onAdLoaded, but price == 0");
                        return;
                    }
                    ecpmLevel = price;
                    onC2STokenListener.onC2SBiddingResult(ecpmLevel);
                    isBiddingLoaded = true;
                }
            } else {
                downloadAndCallback(algorixNativeAd, mNeedDownloadImg);
            }

        }
    };

    /**
     * In bidding mode only the code and message reach the bidder; otherwise they are copied onto
     * tpError for the load listener.
     */
    private void loadFailed(TPError tpError, String errorCode, String errorMsg) {
        Log.i(TAG, "loadFailed: errorCode ：" + errorCode + ", errorMsg :" + errorMsg);
        if (isC2SBidding) {
            if (onC2STokenListener != null) {
                onC2STokenListener.onC2SBiddingFailed(errorCode, errorMsg);
            }
        } else {
            if (tpError != null && mLoadAdapterListener != null) {
                tpError.setErrorMessage(errorMsg);
                tpError.setErrorCode(errorCode + "");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
        }
    }

    @Override
    public void clean() {

    }

    @Override
    public String getNetworkName() {
        // A non-empty name from the server params overrides the SDK's network name.
        return TextUtils.isEmpty(mName) ? AlxAdSDK.getNetWorkName() : mName;
    }

    @Override
    public String getNetworkVersion() {
       return AlxAdSDK.getNetWorkVersion();
    }

    @Override
    public void getC2SBidding(Context context, Map<String, Object> localParams, Map<String, String> serverParams, TPBaseAdapter.OnC2STokenListener onC2STokenListener) {
        this.onC2STokenListener = onC2STokenListener;
        isC2SBidding = true;
        loadCustomAd(context, localParams, serverParams);
    }
}
