/*
 * Connects a third-party interstitial SDK to the mediation framework's interstitial adapter.
 * loadCustomAd reads the placement id, bid payload and name from the server map, then waits on the
 * shared init manager; only after a successful init does request() build the InterstitialAd and
 * start either a bid-based or a plain load. SDK callbacks are forwarded: load success and errors
 * go to mLoadAdapterListener, while impression, click and close go to mShowListener. showAd hands
 * display to the loaded ad object, and clean() detaches and releases it. getBiddingToken is a
 * separate path that initialises the SDK and returns a bid token, or "" on any failure.
 */
package com.tradplus.ads.columbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdError;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAd;
import com.zeus.gmc.sdk.mobileads.columbus.ad.interstitialad.InterstitialAdListener;
import com.zeus.gmc.sdk.mobileads.columbus.bid.BidderTokenProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ColumbusInterstitial extends TPInterstitialAdapter {

    private static final String TAG = "ColumbusInterstitial";
    /**
     * Value of the server map's "name" entry, returned by getNetworkName; it stays null when the
     * key is absent.
     */
    private String mName;

    /**
     * Bid payload from the server; when non-empty, request() loads with it instead of a plain
     * load. A later call whose payload is empty leaves the earlier value in place.
     */
    private String serverBiddingAdm;
    private String mPlacementId;

    private InterstitialAd mInterstitialAd;

    /**
     * Lazily created map shared by every instance of the class through getInstance().
     */
    private static ConcurrentHashMap<String, String> mBiddingToken;

    /**
     * Synchronized so that concurrent first calls create only one map.
     */
    public static synchronized ConcurrentHashMap<String, String> getInstance() {
        if (mBiddingToken == null) {
            mBiddingToken = new ConcurrentHashMap<>();
        }
        return mBiddingToken;
    }

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localMap, Map<String, String> serverMap) {

        // Without a load listener there is nowhere to report the result, so the whole load is
        // skipped.
        if (mLoadAdapterListener == null) {
            return;
        }

        // A null or empty server map leaves the placement id, payload and name as they were.
        if (serverMap != null && serverMap.size() > 0) {
            mPlacementId = serverMap.get("placementId");
            String bidPayload = serverMap.get("Bidding-Payload");
            if (!TextUtils.isEmpty(bidPayload)) {
                serverBiddingAdm = bidPayload;
            }
            if (serverMap.containsKey("name")) {
                mName = serverMap.get("name");
            }
        }

        // Loading waits on SDK initialisation: request() runs only from onSuccess, and an init
        // failure is reported as a load failure carrying the init manager's code and message.
        ColumbusInitManager.getInstance().initSDK(context, localMap, serverMap, new TPInitMediation.InitCallback() {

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
     * 0 until the first onAdLoaded is reported, then 1; it is never reset here, so this instance
     * reports loaded at most once even if the SDK fires the callback again.
     */
    private int onLoaded = 0;

    private void request() {
        // The ad is built with the framework's global context, not the context passed to
        // loadCustomAd; if that context is null, the load fails at once.
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            if (mLoadAdapterListener != null) {
                mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Context == null"));
            }
            return;
        }

        mInterstitialAd = new InterstitialAd(context, mPlacementId);
        mInterstitialAd.setAdEventListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");

                // Report the load only once
                if (mLoadAdapterListener != null && onLoaded == 0) {
                    onLoaded = 1;
                    // Registers the SDK ad object with the base adapter before the success is
                    // reported.
                    setNetworkObjectAd(mInterstitialAd);
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                Log.i(TAG, "onError: ");
                TPError tpError;
                if (mLoadAdapterListener != null) {
                    String msg = "Third-party network failed to provide an ad.";
                    tpError = new TPError(msg);

                    // A null adError still yields a failure, carrying only the generic message and
                    // no code.
                    if (adError != null) {
                        int code = adError.getErrorCode();
                        String message = adError.getErrorMessage();
                        // The integer code is stored as a string, so a code of 3 becomes "3".
                        tpError.setErrorCode(code + "");
                        tpError.setErrorMessage(message);
                        Log.i(TAG, "onError errorCode : " + code + ", errorMessage :" + message);
                    }

                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onLoggingImpression() {
                Log.i(TAG, "onLoggingImpression: ");
                // Show events are dropped when no show listener has been set.
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });

        Log.i(TAG, "InterstitialAd.loadAd: " + serverBiddingAdm);
        // A non-empty bid payload selects the bidding load; null or "" falls back to loadAd().
        if (!TextUtils.isEmpty(serverBiddingAdm)) {
            mInterstitialAd.loadAdWithBid(serverBiddingAdm);
        } else {
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public boolean isReady() {
        // True only once the SDK reports the ad loaded; false before request() has run or after
        // clean().
        return mInterstitialAd != null && mInterstitialAd.isAdLoaded();
    }

    @Override
    public String getNetworkName() {
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return AdGlobalSdk.getColumbusVersion();
    }

    @Override
    public void clean() {
        // The listener is cleared before destroy, and the field is nulled so that afterwards
        // isReady returns false and showAd reports a missing ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    @Override
    public void showAd() {
        // With no show listener, nothing is shown and nothing is reported.
        if (mShowListener == null) {
            return;
        }
        if (mInterstitialAd == null) {
            TPError showError = new TPError("Didn't find valid adv.Show Failed");
            showError.setErrorMessage("mInterstitialAd == null");
            mShowListener.onAdVideoError(showError);
            return;
        }
        // Display is left to registerViewForInteraction; shown, clicked and closed events then
        // arrive through the listener set in request().
        mInterstitialAd.registerViewForInteraction();
    }

    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        try {
            // placementId stays null when serverExtras is null or empty, and is passed to
            // getBidToken as is.
            String placementId = null;
            if (serverExtras != null && serverExtras.size() > 0) {
                placementId = serverExtras.get("placementId");
            }

            ColumbusInitManager.getInstance().setInitState("2");
            final String finalPlacementId = placementId;
            // On success the token is passed on; an init failure, a throw from getBidToken, or a
            // throw before initSDK returns reports "" instead.
            ColumbusInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {

                @Override
                public void onSuccess() {
                    try {
                        String token = BidderTokenProvider.getBidToken(context, finalPlacementId);
                        Log.i(TAG, "placementId == " + finalPlacementId + ", getBiddingToken: " + token);
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult(token, null);
                        }
                    } catch (Throwable t) {
                        if (onS2STokenListener != null) {
                            onS2STokenListener.onTokenResult("", null);
                        }
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (onS2STokenListener != null) {
                        onS2STokenListener.onTokenResult("", null);
                    }
                }
            });
        } catch (Throwable t) {
            if (onS2STokenListener != null) {
                onS2STokenListener.onTokenResult("", null);
            }
        }
    }
}
