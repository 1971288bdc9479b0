/*
 * Loads a Columbus banner for the TradPlus mediation layer and turns the Columbus SDK's banner
 * events into TradPlus listener calls. loadCustomAd stores the placement id, bid payload and
 * network name from the server parameters, then starts the SDK through the shared
 * ColumbusInitManager. Only after init succeeds does request build a BannerAdView, attach a
 * listener and load it, either with the stored bid payload or as a plain request. getBiddingToken
 * starts the SDK the same way and then returns a Columbus bid token for a placement. The fields
 * set during loading are read later by request and by the event callbacks.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.AdSize;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.bannerad.BannerAdView;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumbusBanner extends TPBannerAdapter {
    private static final String TAG = "ColumbusBanner";
    /**
     * Created in request, handed to the TradPlus banner wrapper on the first load, then destroyed
     * and set to null by clean.
     */
    private BannerAdView mBannerAdView;
    /**
     * Stays null until the first onAdLoaded, so click, impression and close events that arrive
     * before then are dropped.
     */
    private TPBannerAdImpl mTpBannerAd;

    private String mPlacementId;
    private String mName;
    /**
     * When this holds a non-empty value, request loads with loadAdWithBid instead of loadAd.
     */
    private String serverBiddingAdm;
    private static ConcurrentHashMap<String, String> mBiddingToken;

    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverParams) {
        // Without a load listener there is nowhere to report a result, so nothing is initialised
        // or requested.
        if (mLoadAdapterListener == null) {
            return;
        }

        // With null or empty server parameters, the placement id, payload, name and size keep
        // their earlier values (null on a new instance), and init still runs.
        if (serverParams != null && serverParams.size() > 0) {
            mPlacementId = serverParams.get("placementId");

            String serverAdmBid = serverParams.get("Bidding-Payload");
            // An empty payload does not clear an earlier one, so a payload kept from a previous
            // call on this instance would still be used.
            if (!TextUtils.isEmpty(serverAdmBid)) {
                serverBiddingAdm = serverAdmBid;
            }

            if (serverParams.containsKey("name")) {
                mName = serverParams.get("name");
            }

            // The server size is applied first and the 320 by 50 size afterwards; request builds
            // its AdSize from the base-class mAdWidth and mAdHeight.
            setAdHeightAndWidthByService(mPlacementId, serverParams);
            setDefaultAdSize(320, 50);
        }

        // request runs only from onSuccess, so no view exists before init finishes. An init
        // failure becomes a TPError that carries the SDK's code and message.
        ColumbusInitManager.getInstance().initSDK(context, localParams, serverParams, new TPInitMediation.InitCallback() {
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

    /**
     * Set to 0 until the first loaded event is forwarded, then 1. This class never resets it, so a
     * later load success on the same instance is not reported.
     */
    private int onAdLoaded = 0;

    private void request() {
        // The Context given to loadCustomAd is not used here. The global TradPlus context is used
        // instead, and if it is null the load fails before any SDK object is created.
        final Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }
        Log.i(TAG, "request: ");
        mBannerAdView = new BannerAdView(context);
        AdSize bannerAdSize = new AdSize(mAdWidth, mAdHeight);
        mBannerAdView.setPlaceId(mPlacementId);
        mBannerAdView.setAdSize(bannerAdSize);
        mBannerAdView.setWebViewAllowed(true);
        mBannerAdView.setAdEventListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(int width, int height) {
                Log.i(TAG, "onAdLoaded: ");
                if (mLoadAdapterListener != null && onAdLoaded == 0) {
                    onAdLoaded = 1;
                    // The wrapper is what TradPlus receives, and the callbacks below send clicks,
                    // impressions and closes to it.
                    mTpBannerAd = new TPBannerAdImpl(null, mBannerAdView);
                    mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                }
            }

            @Override
            public void onAdError(AdError bannerAdError) {
                Log.i(TAG, "onAdError: ");
                if (mLoadAdapterListener != null) {
                    TPError tpError = new TPError("Third-party network failed to provide an ad.");
                    // The integer code is turned into text by concatenation, so code 3 becomes
                    // "3". If the error is null, only the generic message is reported.
                    if (bannerAdError != null) {
                        int errorCode = bannerAdError.getErrorCode();
                        String errorMessage = bannerAdError.getErrorMessage();
                        tpError.setErrorCode(errorCode + "");
                        tpError.setErrorMessage(errorMessage);
                        Log.i(TAG, "onError errorCode : " + errorCode + ", errorMessage :" + errorMessage);
                    }
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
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
            public void onLoggingImpression() {
                Log.i(TAG, "onLoggingImpression: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adShown();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }
        });
        Log.i(TAG, "BannerAdView.loadAd: " + serverBiddingAdm);
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            mBannerAdView.loadAdWithBid(serverBiddingAdm);
        } else {
            mBannerAdView.loadAd();
        }
    }

    /**
     * Only the view is released; mTpBannerAd and the load flag keep their values.
     */
    public void clean() {
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
    }

    @Override
    public String getNetworkName() {
        // This is null unless the server parameters had a "name" key.
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdGlobalSdk.getColumbusVersion();
    }


    @Override
    public void getBiddingToken(final Context context, Map<String, String> tpParams, Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // This stays null when tpParams is null or empty, and the null is passed on to
        // getBidToken.
        String placementId = null;
        if (tpParams != null && tpParams.size() > 0) {
            placementId = tpParams.get("placementId");
        }

        // The init state is set before initSDK is called.
        ColumbusInitManager.getInstance().setInitState("2");
        final String finalPlacementId = placementId;
        ColumbusInitManager.getInstance().initSDK(context, localParams, tpParams, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                String biddingToken = BidderTokenProvider.getBidToken(context, finalPlacementId);
                Log.i(TAG, "placementId == " + finalPlacementId + ", getBiddingToken: " + biddingToken);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, null);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (onS2STokenListener != null) {
                    // On init failure the listener gets an empty string, not null.
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });

    }
}
