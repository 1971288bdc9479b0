/*
 * Adapts the Maticoo banner SDK to TradPlus's banner adapter contract. loadCustomAd reads the
 * placement id, bidding payload, name, size and close option from the server and local maps, then
 * waits for MaticooInitManager to initialise the SDK. After that, requestAd builds and loads a
 * BannerAd. Its listener reports the load result to the load listener, and later show, click and
 * close events go to the TPBannerAdImpl created on ready. getBiddingToken uses the same init
 * manager and the mPlacementId field to produce a token for server-side bidding, and clean
 * destroys the SDK ad.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.tradplus.ads.common.util.DeviceUtils;
import com.zmaticoo.sdk.base.common.MaticooIds;
import com.zmaticoo.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class MaticooBanner extends TPBannerAdapter {

    private static final String TAG = "MaticooBanner";
    /**
     * Holds the bidding payload. It is only overwritten when the server map supplies a non-empty
     * one, so a later load without a payload keeps the earlier value on this instance.
     */
    private String payload;

    private BannerAd mBannerAd;
    /**
     * Created only in onBannerAdReady, so show, click, close and show-failure callbacks that
     * arrive before a successful load are dropped by their null checks.
     */
    private TPBannerAdImpl mTpBannerAd;
    private String mPlacementId;
    /**
     * Defaults to true and changes only when the local map holds a Boolean under
     * CAN_CLOSE_AD_BANNER; a value of any other type is ignored.
     */
    private boolean canCloseAd = true;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localMap, Map<String, String> serverMap) {
        if (mLoadAdapterListener == null) {
            return;
        }

        // An absent or empty server map fails the load at once, before any SDK init is attempted.
        if (serverMap == null || serverMap.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        }

        mPlacementId = serverMap.get("placementId");
        if (!TextUtils.isEmpty(serverMap.get("Bidding-Payload"))) {
            payload = serverMap.get("Bidding-Payload");
        }

        if (serverMap.containsKey("name")) {
            mName = serverMap.get("name");
        }

        // Sets a 320x50 default before the user-supplied size from the local map is applied, so
        // getLayoutParams always has a fallback size.
        setDefaultAdSize(320, 50);
        setAdHeightAndWidthByUser(localMap);

        if (localMap != null && !localMap.isEmpty() && localMap.containsKey(MaticooConstant.CAN_CLOSE_AD_BANNER)) {
            Object o = localMap.get(MaticooConstant.CAN_CLOSE_AD_BANNER);
            if (o instanceof Boolean) {
                canCloseAd = (boolean) o;
                Log.i(TAG, "loadCustomAd canCloseAd: " + canCloseAd);
            }
        }

        // The ad request waits for the shared init manager; a failed init puts its code and
        // message into the TPError and no request is made.
        MaticooInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                requestAd(context);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError error = new TPError("Third-party network SDK failed to init");
                    error.setErrorCode(code);
                    error.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(error);
                }
            }
        });

    }

    private void requestAd(Context context) {
        BannerAdOptions.Builder builder = new BannerAdOptions.Builder(mPlacementId);
        builder.setCanCloseAd(canCloseAd);
        builder.setAutoRefresh(false);
        mBannerAd = new BannerAd(context, builder.build());
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerAdReady(MaticooIds maticooIds, View view) {
                // A ready callback without a view is reported as a load failure, since there is
                // nothing to wrap in a TPBannerAdImpl.
                if (view == null) {
                    TPError tpError = new TPError("Unspecified error.");
                    Log.i(TAG, "Load Failed, view == null");
                    tpError.setErrorMessage("Load Failed, view == null");
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    return;
                }
                Log.i(TAG, "onBannerAdReady:");
                if (mLoadAdapterListener != null) {
                    mTpBannerAd = new TPBannerAdImpl(mBannerAd, view);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }

            @Override
            public void onBannerAdFailed(MaticooIds maticooIds, ComponentError componentError) {
                Log.i(TAG, "onBannerAdFailed: ");
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (componentError != null) {
                    String message = componentError.getMessage();
                    int errorCode = componentError.getErrorCode();
                    // The SDK's numeric error code is carried as a string, for example 3 becomes
                    // "3"; a null error leaves only the generic message.
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + componentError.toString());
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onBannerAdClicked(MaticooIds maticooIds) {
                Log.i(TAG, "onBannerAdClicked: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onBannerAdShow(MaticooIds maticooIds) {
                Log.i(TAG, "onBannerAdShow: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adShown();
                }
            }

            @Override
            public void onBannerAdShowFailed(MaticooIds maticooIds, ComponentError componentError) {
                Log.i(TAG, "onBannerAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (componentError != null) {
                    String message = componentError.getMessage();
                    int errorCode = componentError.getErrorCode();
                    tpError.setErrorCode(errorCode + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + componentError.toString());
                }
                if (mTpBannerAd != null) {
                    mTpBannerAd.onAdShowFailed(tpError);
                }
            }

            @Override
            public void onBannerAdClosed(MaticooIds maticooIds) {
                Log.i(TAG, "onBannerAdClosed: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }
        });

        // Tags the request with the same mediation extra the init manager passed at SDK init.
        mBannerAd.setLocalExtra(MaticooInitManager.getInstance().getParameters());
        Log.i(TAG, "BannerAd loadAd: " + mPlacementId);
        // With a bidding payload the ad is loaded against that payload; otherwise a plain request
        // by placement id is made.
        if (!TextUtils.isEmpty(payload)) {
            mBannerAd.loadAd(payload);
        } else {
            mBannerAd.loadAd();
        }
    }

    @Override
    public void clean() {
        // Destroys the SDK ad and drops the reference, so a repeated call does nothing.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Width and height each fall back from the user's view size to the ad size when the user
        // value is zero or negative, for example mAdViewWidth 0 with mAdWidth 320 gives
        // dip2px(320). Without a global context, null is returned.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DeviceUtils.dip2px(context, mAdViewWidth <= 0 ? (float) mAdWidth : mAdViewWidth),
                    DeviceUtils.dip2px(context, mAdViewHeight <= 0 ? (float) mAdHeight : mAdViewHeight));
            return layoutParams;
        }
        return null;
    }

    @Override
    public String getNetworkName() {
        // Uses the server-supplied name when present, otherwise the constant "zMaticoo".
        return TextUtils.isEmpty(mName) ? MaticooConstant.ZMATICOO : mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }


    @Override
    public void getBiddingToken(Context context, Map<String, String> serverData, Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener listener) {
        if (serverData != null && serverData.size() > 0) {
            mPlacementId = serverData.get("placementId");
        }
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localParams, serverData, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

                // The same timestamp goes into the token call and into the extra map under
                // TIME_STAMP, so the token and the extra returned with it carry one value.
                long timestamp = System.currentTimeMillis();
                String bidToken = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + bidToken);

                final Map<String, Object> extra = new HashMap<>();
                extra.put(MaticooConstant.TIME_STAMP, timestamp);

                if (listener != null) {
                    listener.onTokenResult(bidToken, extra);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // An init failure still answers the listener, with an empty token and no extra
                // map.
                if (listener != null) {
                    listener.onTokenResult("", null);
                }
            }
        });
    }
}
