/*
 * Adapts an ad network's native ads to the mediation layer's native adapter contract. loadCustomAd
 * records the placement id, bid payload, name and the image-download flag, then starts the shared
 * init manager. On init success, request() creates the native loader on the global context and
 * loads either from the bid or with a plain load. A loaded ad is wrapped in a TaurusxNativeAd and
 * passed to downloadAndCallback, and later click and impression events go to that wrapper.
 * getBiddingToken follows the same token path as the banner adapter, and clean() detaches the
 * listener.
 */
package com.tradplus.ads.taurusx;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXNativeListener;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.api.TaurusXNativeAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TaurusxNative extends TPNativeAdapter {

    private static final String TAG = "TaurusxNative";
    private TaurusXNativeAds mTaurusXNativeAds;
    private TaurusxNativeAd mTaurusxNativeAd;
    /**
     * Set only when the local extras hold "need_down_load_img" equal to "true". It is never reset
     * to false, so it carries over to later loads on this adapter.
     */
    private boolean mNeedDownloadImg = false;
    private String mPlacementId;
    /**
     * Only a non-empty payload overwrites this field, so an earlier payload survives a later load
     * whose extras lack one.
     */
    private String serverBiddingAdm;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        // With no load listener, no result could be reported, so the load is skipped.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            String bidding = serverExtras.get("Bidding-Payload");
            if (!TextUtils.isEmpty(bidding)) {
                serverBiddingAdm = bidding;
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
        }


        // The value is cast to String, so it must be stored as a string. Any string other than
        // "true" leaves the flag unchanged.
        if (localExtras != null && localExtras.size() > 0 && localExtras.containsKey("need_down_load_img")) {
            String downLoadImg = (String) localExtras.get("need_down_load_img");
            if (downLoadImg.equals("true")) {
                mNeedDownloadImg = true;
            }
        }

        // The ad is requested only after the init manager succeeds. On failure, its code and
        // message are reported instead.
        TaurusxInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // SDK初始化成功后，调用request()方法获取数据
                request();
            }

            @Override
            public void onFailed(String code, String message) {
                // SDK初始化失败的binner
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(message);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void request() {

        // Unlike the banner, this adapter needs only the global context, not an Activity.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Context == null");
                tpError.setErrorMessage("Context == null");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
            return;
        }

        //create NativeAds
        mTaurusXNativeAds = new TaurusXNativeAds(context);
        //Set a placementId for this
        mTaurusXNativeAds.setAdUnitId(mPlacementId);
        //load data
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            // When a payload is present, the ad is filled from the bid response; otherwise it uses
            // an ordinary request.
            mTaurusXNativeAds.loadNativeFromBid(serverBiddingAdm);
        } else {
            mTaurusXNativeAds.loadNative();
        }

        mTaurusXNativeAds.setListener(new OnTaurusXNativeListener() {
            @Override
            public void onAdLoaded(TaurusXNativeAds taurusXNativeAds) {
                // The context is read again at callback time. A null ad object or context turns
                // the load into a failure.
                Context context = GlobalTradPlus.getInstance().getContext();
                if (taurusXNativeAds == null || context == null) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorMessage("taurusXNativeAds == null || Context == null");
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                    return;
                }
                // Replaced on each successful load, so click and impression events reach the most
                // recent wrapper.
                mTaurusxNativeAd = new TaurusxNativeAd(context, taurusXNativeAds);
                // Success is not reported here directly. It is left to downloadAndCallback, which
                // receives the image-download flag.
                downloadAndCallback(mTaurusxNativeAd, mNeedDownloadImg);
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError adError) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (adError != null) {
                    int code = adError.getCode();
                    String message = adError.getMessage();
                    tpError.setErrorMessage(message);
                    // The int code becomes its decimal string; a null error leaves only the base
                    // message.
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onClicked() {
                // A click is forwarded as onAdClick and an impression as onAdShown; both are
                // dropped while no wrapper exists.
                if (mTaurusxNativeAd != null) {
                    mTaurusxNativeAd.onAdClick();
                }
            }

            @Override
            public void onImpression() {
                if (mTaurusxNativeAd != null) {
                    mTaurusxNativeAd.onAdShown();
                }
            }

        });
    }

    @Override
    public void clean() {
        if (mTaurusXNativeAds != null) {
            // Only the listener and the loader reference are released; mTaurusxNativeAd is kept.
            mTaurusXNativeAds.setListener(null);
            mTaurusXNativeAds = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Null unless a load's server extras held "name".
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtra, final Map<String, Object> localExtra, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        if (serverExtra != null && serverExtra.size() > 0) {
            // The placement id is overwritten from these extras and becomes null when the key is
            // absent.
            mPlacementId = serverExtra.get("placementId");
        } else {
            // With no server extras an empty token is reported here, and no token is requested.
            if (onS2STokenListener != null)
                onS2STokenListener.onTokenResult("", null);
            return;
        }

        // The state "2" is set before initSDK runs. The init callbacks are empty, so the token
        // request does not depend on the init outcome.
        TaurusxInitManager.getInstance().setInitState("2");
        TaurusxInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String massage) {

            }

        });
        // The token is requested immediately, without waiting for init. The SDK's token is
        // forwarded unchanged, with null as the second argument.
        BidManager.getInstance().getToken(mPlacementId, new OnTaurusXTokenListener() {
            @Override
            public void getToken(String token) {
                Log.i(TAG, "getToken: " + token);
                if (onS2STokenListener != null)
                    onS2STokenListener.onTokenResult(token, null);
            }
        });
    }
}
