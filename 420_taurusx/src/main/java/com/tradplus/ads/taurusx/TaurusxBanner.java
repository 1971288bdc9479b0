/*
 * Adapts the TaurusX banner SDK to the TradPlus banner adapter contract. loadCustomAd copies the
 * placement, bid payload, size code and name from the server map into fields. It then starts the
 * shared init manager, and on success request builds a TaurusXBannerAds on the current activity
 * and loads it from the bid payload or with a regular request. SDK callbacks go to the load
 * listener and to a single TPBannerAdImpl wrapper, which relays show, click and close events.
 * getBiddingToken is a separate path that only fetches a bid token, and clean releases the SDK
 * object.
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

    private static final String TAG = "TaurusxBanner";
    private String mPlacementId;
    /**
     * Raw size code from the server map, turned into an AdSize by calculateAdSize; it stays null
     * when the map has no matching key.
     */
    private String mAdSize;
    private TPBannerAdImpl mTpBannerAd;
    /**
     * Once set, this is kept by a later load whose payload is empty; a non-empty value sends
     * request down the bid load path.
     */
    private String serverBiddingAdm;
    private TaurusXBannerAds mTaurusXBannerAds;
    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localMap, Map<String, String> serverMap) {
        // Without a load listener no result could be reported, so the whole load is skipped.
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            String adm = serverMap.get("Bidding-Payload");
            if (!TextUtils.isEmpty(adm)) {
                serverBiddingAdm = adm;
            }

            // The size key is per placement: placementId "123" is looked up as "ad_size123", and a
            // missing placementId gives the key "ad_sizenull".
            if (serverMap.containsKey("ad_size" + mPlacementId)) {
                mAdSize = serverMap.get("ad_size" + mPlacementId);
            }
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }

        // request runs only from the init success callback, so the fields set above must be in
        // place before this call.
        TaurusxInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                request();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network SDK failed to init");
                    tpError.setErrorCode(code);
                    tpError.setErrorMessage(msg);
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }
        });
    }

    private void request() {
        // The banner is built on the activity held by GlobalTradPlus, not on the context passed
        // in; with no activity the load fails at once.
        Activity activity = GlobalTradPlus.getInstance().getActivity();

        if (activity == null) {
            if (mLoadAdapterListener != null) {
                TPError tpError = new TPError("Context is not Acvitiy context");
                tpError.setErrorMessage("Context is not Acvitiy context");
                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
            }
            return;
        }

        mTaurusXBannerAds = new TaurusXBannerAds(activity);
        mTaurusXBannerAds.setAdUnitId(mPlacementId);
        mTaurusXBannerAds.setChannel("tradplus");
        // Auto refresh is turned off, so each banner is loaded only through this adapter's own
        // request.
        mTaurusXBannerAds.setAutoRefresh(false);
        mTaurusXBannerAds.setAdSize(calculateAdSize(mAdSize));

        // A non-empty payload from the server map loads the bid ad; otherwise a plain load for the
        // placement is made.
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            mTaurusXBannerAds.loadBannerFromBid(serverBiddingAdm);
        } else {
            mTaurusXBannerAds.loadBanner();
        }

        mTaurusXBannerAds.setListener(new OnTaurusXBannerListener() {
            @Override
            public void onAdLoaded() {
                // A loaded callback that yields no view is reported as a load failure rather than
                // a success.
                View view = mTaurusXBannerAds.getAdView();
                if (null == view) {
                    TPError error = new TPError("Third-party network failed to provide an ad.");
                    error.setErrorMessage("adView == null");
                    if (mLoadAdapterListener != null) {
                        mLoadAdapterListener.loadAdapterLoadFailed(error);
                    }
                    return;
                }
                if (mLoadAdapterListener != null) {
                    Log.i(TAG, "onAdLoaded: ");
                    // The wrapper is created on the first successful load only; a later load on
                    // the same adapter reuses it with the first view.
                    if (mTpBannerAd == null)
                        mTpBannerAd = new TPBannerAdImpl(null, view);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }

            @Override
            public void onAdShown() {
                Log.i(TAG, "onAdShown: ");
                // Show, click and close events that arrive before a successful load have no
                // wrapper and are dropped.
                if (mTpBannerAd != null)
                    mTpBannerAd.adShown();
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mTpBannerAd != null)
                    mTpBannerAd.adClicked();
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mTpBannerAd != null)
                    mTpBannerAd.adClosed();
            }

            @Override
            public void onAdFailedToLoad(TaurusXAdError taurusXAdError) {
                Log.i(TAG, "onAdFailedToLoad: ");
                TPError error = new TPError("Third-party network failed to provide an ad.");
                if (taurusXAdError != null) {
                    int code = taurusXAdError.getCode();
                    String message = taurusXAdError.getMessage();
                    error.setErrorMessage(message);
                    // The integer code is passed on as text, for example 3 becomes "3"; with a
                    // null error object the TPError keeps only its generic text.
                    error.setErrorCode(code + "");
                    Log.i(TAG, "code :" + code + ", message :" + message);
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(error);
                }
            }
        });
    }

    @Override
    public void clean() {
        // The listener is detached before destroy so later SDK callbacks no longer reach this
        // adapter; nulling the field makes a second clean do nothing.
        if (mTaurusXBannerAds != null) {
            mTaurusXBannerAds.setListener(null);
            mTaurusXBannerAds.destroy();
            mTaurusXBannerAds = null;
        }
    }

    /**
     * Only "2" selects 300x250; any other value, including null or "1", falls back to 320x50.
     */
    public AdSize calculateAdSize(String adSize) {
        AdSize size = AdSize.Banner_320_50;
        if ("2".equals(adSize)) {
            size = AdSize.Banner_300_250;
        }
        return size;
    }

    @Override
    public String getNetworkName() {
        // Null until a load has read "name" from the server map.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return TaurusXAds.getSdkVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverMap, final Map<String, Object> localMap, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // A null or empty server map is answered at once with an empty token, and init is skipped.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
        } else {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
            return;
        }

        // The init result is ignored: the token request below goes out straight away without
        // waiting on either callback.
        TaurusxInitManager.getInstance().setInitState("2");
        TaurusxInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });

        // Whatever token the SDK returns is handed to the S2S listener unchanged.
        BidManager.getInstance().getToken(mPlacementId, new OnTaurusXTokenListener() {
            @Override
            public void getToken(String token) {
                Log.i(TAG, "getToken: " + token);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(token, null);
                }
            }
        });
    }

}
