/*
 * Adapts an ad network's banner ad to the mediation layer's banner adapter contract. loadCustomAd
 * copies the placement id, bid payload, size code and name from the server extras into fields,
 * then starts the shared init manager. On init success, request() builds the banner on the current
 * Activity and loads it either from the bid payload or with a plain load. The SDK listener reports
 * load success or failure to mLoadAdapterListener and forwards show, click and close events to the
 * TPBannerAdImpl wrapper built on the first successful load. getBiddingToken fetches a
 * server-to-server bidding token on its own path, and clean() releases the banner.
 */
package com.tradplus.ads.taurusx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taurusx.tax.api.BidManager;
import com.taurusx.tax.api.OnTaurusXBannerListener;
import com.taurusx.tax.api.OnTaurusXTokenListener;
import com.taurusx.tax.api.TaurusXAdError;
import com.taurusx.tax.api.TaurusXAds;
import com.taurusx.tax.api.TaurusXBannerAds;
import com.taurusx.tax.core.AdSize;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class TaurusxBanner extends TPBannerAdapter {

    private final static String TAG = "TaurusxBanner";
    /**
     * Created anew by each request(); clean() destroys it and sets it to null.
     */
    private TaurusXBannerAds mTaurusXBannerAds;
    /**
     * Built once, on the first successful load, and reused by later loads on this adapter. Until
     * then it is null, so show, click and close events that arrive earlier are dropped.
     */
    private TPBannerAdImpl mTpBannerAd;
    /**
     * Only a non-empty payload overwrites this field, so a payload from an earlier load survives a
     * later load whose extras lack one. When it is non-empty, request() loads from the bid instead
     * of a plain load.
     */
    private String serverBiddingAdm;
    private String mPlacementId;
    /**
     * Raw size code; calculateAdSize turns it into an SDK size. It stays null when no matching key
     * exists.
     */
    private String mAdSize;
    private String mName;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localMap, final Map<String, String> serverMap) {

        // With no load listener, no result could be reported, so nothing is read or loaded.
        if (mLoadAdapterListener == null) {
            return;
        }

        // Null or empty extras leave every field with the value from any earlier call.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            String bidding = serverMap.get("Bidding-Payload");
            if (!TextUtils.isEmpty(bidding)) {
                serverBiddingAdm = bidding;
            }
            // The key is built per placement, using the id read just above. For placement "abc"
            // the key is "ad_sizeabc"; a missing id gives "ad_sizenull".
            if (serverMap.containsKey("ad_size" + mPlacementId)) {
                mAdSize = serverMap.get("ad_size" + mPlacementId);
            }
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }

        // The ad is requested only from the success callback. On failure, the init manager's code
        // and message are passed on in a TPError.
        TaurusxInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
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

        // The banner view needs an Activity, which is taken from the global instance rather than
        // from the passed context. When no Activity is available, the load fails at once with an
        // error.
        Activity activity = GlobalTradPlus.getInstance().getActivity();
        if (activity == null) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Context is not Acvitiy context");
                tpError.setErrorMessage("Context is not Acvitiy context");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
            return;
        }

        //create taurusXBannerAds
        mTaurusXBannerAds = new TaurusXBannerAds(activity);
        //Set a placementId for this
        mTaurusXBannerAds.setAdUnitId(mPlacementId);
        //set a adSize for this
        mTaurusXBannerAds.setAdSize(calculateAdSize(mAdSize));
        //load data
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            // When a payload is present, the banner is filled from the bid response. Otherwise the
            // SDK performs an ordinary request for the placement.
            mTaurusXBannerAds.loadBannerFromBid(serverBiddingAdm);
        } else {
            mTaurusXBannerAds.loadBanner();
        }
        //set listener,receive information about ads.
        mTaurusXBannerAds.setListener(new OnTaurusXBannerListener() {
            @Override
            public void onAdLoaded() {
                View mAdView = mTaurusXBannerAds.getAdView();
                // A load callback without a view is still reported as a failure, with the message
                // "adView == null".
                if (mAdView == null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    tpError.setErrorMessage("adView == null");
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                    return;
                }
                if (mLoadAdapterListener != null) {
                    Log.i(TAG, "onAdLoaded: ");
                    if (mTpBannerAd == null) {
                        // The view is wrapped only once; a later load reuses the wrapper built
                        // from the first view.
                        mTpBannerAd = new TPBannerAdImpl(null, mAdView);
                    }
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }

            @Override
            public void onAdShown() {
                Log.i(TAG, "onAdShown: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adShown();
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                Log.i(TAG, "onAdFailedToLoad: ");
                // With a null SDK error, the TPError carries only this base message and no code.
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (taurusXAdError != null) {
                    int code = taurusXAdError.getCode();
                    String message = taurusXAdError.getMessage();
                    tpError.setErrorMessage(message);
                    // The SDK's int code is passed on as its decimal string; for example, 204
                    // becomes "204".
                    tpError.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    @Override
    public void clean() {
        if (mTaurusXBannerAds != null) {
            // The listener is cleared before destroy, and the field is then set to null, so a
            // second clean() does nothing.
            mTaurusXBannerAds.setListener(null);
            mTaurusXBannerAds.destroy();
            mTaurusXBannerAds = null;
        }
    }


    /**
     * Example: "2" maps to Banner_300_250, while null, "1" or any other value keeps the default
     * Banner_320_50.
     */
    public AdSize calculateAdSize(String adSize) {
        AdSize taurusXAdSize = AdSize.Banner_320_50;
        if ("2".equals(adSize)) {
            taurusXAdSize = AdSize.Banner_300_250;
        }
        return taurusXAdSize;
    }


    @Override
    public String getNetworkName() {
        // Null unless a load's server extras held "name"; getBiddingToken never sets it.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        // Read from the SDK on each call, not from BuildConfig.
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtra, final Map<String, Object> localExtra, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // The placement id is overwritten from these extras and becomes null when the key is
        // absent.
        if (serverExtra != null && serverExtra.size() > 0) {
            mPlacementId = serverExtra.get("placementId");
        } else {
            // With no server extras an empty token is reported here, and no token request is
            // made.
            if (onS2STokenListener != null)
                onS2STokenListener.onTokenResult("", null);
            return;
        }
        // The init state is set to "2" before initSDK runs. Both init callbacks are empty, so the
        // init result has no effect on the token request.
        TaurusxInitManager.getInstance().setInitState("2");
        TaurusxInitManager.getInstance().initSDK(context, localExtra, serverExtra, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String code, String massage) {

            }

        });
        // The token is requested right after initSDK is called, without waiting for its callback.
        // The SDK's token is forwarded as given, with null as the second argument.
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
